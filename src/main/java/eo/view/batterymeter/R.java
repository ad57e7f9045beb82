package eo.view.batterymeter;

public final class R {
  private R() {}

  public static final class attr {
    public static final int batteryMeterChargeLevel=0x7f04004a;
    public static final int batteryMeterChargingColor=0x7f04004b;
    public static final int batteryMeterColor=0x7f04004c;
    public static final int batteryMeterCriticalChargeLevel=0x7f04004d;
    public static final int batteryMeterCriticalColor=0x7f04004e;
    public static final int batteryMeterIndicatorColor=0x7f04004f;
    public static final int batteryMeterIsCharging=0x7f040050;
    public static final int batteryMeterStyle=0x7f040051;
    public static final int batteryMeterTheme=0x7f040052;
    public static final int batteryMeterUnknownColor=0x7f040053;

    private attr() {}
  }

  public static final class dimen {
    public static final int battery_meter_intrinsic_size=0x7f07005a;

    private dimen() {}
  }

  public static final class id {
    public static final int rounded=0x7f0a016d;
    public static final int sharp=0x7f0a018d;

    private id() {}
  }

  public static final class raw {
    public static final int battery_shapes_rounded=0x7f110001;
    public static final int battery_shapes_sharp=0x7f110002;

    private raw() {}
  }

  public static final class style {
    public static final int Widget_BatteryMeter=0x7f1301e3;

    private style() {}
  }

  public static final class styleable {
    public static final int[] BatteryMeterView = { 0x7f04004a, 0x7f04004b, 0x7f04004c, 0x7f04004d, 0x7f04004e, 0x7f04004f, 0x7f040050, 0x7f040052, 0x7f040053 };
    public static final int BatteryMeterView_batteryMeterChargeLevel=0;
    public static final int BatteryMeterView_batteryMeterChargingColor=1;
    public static final int BatteryMeterView_batteryMeterColor=2;
    public static final int BatteryMeterView_batteryMeterCriticalChargeLevel=3;
    public static final int BatteryMeterView_batteryMeterCriticalColor=4;
    public static final int BatteryMeterView_batteryMeterIndicatorColor=5;
    public static final int BatteryMeterView_batteryMeterIsCharging=6;
    public static final int BatteryMeterView_batteryMeterTheme=7;
    public static final int BatteryMeterView_batteryMeterUnknownColor=8;

    private styleable() {}
  }
}
