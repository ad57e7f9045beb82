/*
 * Declares a nested one-method listener that takes a string ID and a side number.
 */
package com.belvevio.db_two_wheeler_tpms_app;

public class ExampleDialoge {

    public interface ExampleDialogListener {
        void applyTexts(String ID1, int side);
    }
}
