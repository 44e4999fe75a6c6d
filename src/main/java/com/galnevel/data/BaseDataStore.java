package com.galnevel.data;

public class BaseDataStore {

    /**
     * Package-private default retry count, readable and writable by any class in
     * com.galnevel.data.
     */
    int retryLimit = 18;
}
