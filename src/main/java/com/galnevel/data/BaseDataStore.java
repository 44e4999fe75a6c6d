package com.galnevel.data;

public class BaseDataStore {

    /**
     * Version of the SQLite schema that GalneVelDatabase's helper opens; package-private, read by
     * the helper in com.galnevel.data.
     */
    int databaseVersion = 18;
}
