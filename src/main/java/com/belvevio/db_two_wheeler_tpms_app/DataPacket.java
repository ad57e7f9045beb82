package com.belvevio.db_two_wheeler_tpms_app;

import java.util.Date;

/**
 * One tyre's state as the service keeps it and the screens draw it. alertStates holds three alert
 * codes: pressure (LP, HP or FL), temperature (HT) and battery (LB), each 0 when clear.
 */
public class DataPacket {
    /**
     * One packet per tyre; the service's table keeps the front at index 0 and the rear at 1.
     */
    public long id;
    /**
     * 0 for the front tyre and 1 for the rear, as the logged SIDE column shows.
     */
    public int side;
    public int pressure;
    /**
     * A rear advertisement of 100 is read back here as 35.
     */
    public int new_pressure;
    public int temperature;
    public double battery;
    public int[] alertStates = new int[3];
    public boolean alarmState;
    public boolean firstTimeDataReceived;
    public boolean newData;
    public boolean temperatureDataReceived;
    public boolean timeOut;
    public boolean fastLeakDetected;
    public int fastLeakContinousCount;
    public int lastUpdateInSeconds;
    public long lastDataReceivedTime;
    public Date date;
}
