package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/** Stand-in for DBFlow's BaseModel (DBFlow is not served): a model that saves itself. */
public class BaseModel {
    /** Inserts the model, or updates the row with the same primary key. */
    public boolean save() {
        FlowManager.save(this);
        return true;
    }
}
