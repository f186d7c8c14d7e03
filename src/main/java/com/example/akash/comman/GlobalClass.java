package com.example.akash.comman;

import android.app.Application;

/**
 * The signed-in user: set by LoginActivity and the registration screens, read by the tabs.
 */
public class GlobalClass extends Application {

    private int id;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
