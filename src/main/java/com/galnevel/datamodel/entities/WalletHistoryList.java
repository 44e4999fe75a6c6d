/*
 * Wraps a list of wallet history records on top of BaseDataModel. The list is stored and returned
 * as given and is null until set.
 */
package com.galnevel.datamodel.entities;

import java.util.List;

public class WalletHistoryList extends BaseDataModel {


    private List<WalletHistoryDataModel> data;

    public List<WalletHistoryDataModel> getData() {
        return data;
    }

    public void setData(List<WalletHistoryDataModel> data) {
        this.data = data;
    }
}
