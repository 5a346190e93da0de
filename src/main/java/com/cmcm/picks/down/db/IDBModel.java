/*
 * Base for persistable models: subclasses set the protected mModelType, which stays null until
 * then, and supply stream reading, writing and reset. The InputType records where the data came
 * from and starts as Input_Unknown until setInputType changes it.
 */
package com.cmcm.picks.down.db;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class IDBModel {
    public enum ModelType {
        Model_DownloadApk,
        Model_AppReport
    }

    public enum InputType {
        Input_Unknown,
        Input_From_Resource,
        Input_From_File,
        Input_From_Database
    }

    protected ModelType mModelType;
    private InputType mInputType = InputType.Input_Unknown;

    public ModelType getModelType() {
        return mModelType;
    }
    public void setInputType(InputType inputType) {
        mInputType = inputType;
    }
    public InputType getInputType() {
        return mInputType;
    }
    public abstract void WriteDataToStream(DataOutputStream os) throws IOException;
    public abstract void ReadDataFromStream(DataInputStream is) throws IOException;
    public abstract void reset();
}
