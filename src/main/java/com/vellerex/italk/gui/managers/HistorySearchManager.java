package com.vellerex.italk.gui.managers;

import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.service.models.HistorySearchItem;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The map search's recent searches, kept by the bound service. While no service is bound the list
 * is empty and new searches are not kept.
 */
@EBean(scope = EBean.Scope.Singleton)
public class HistorySearchManager {

    @Bean
    ServiceConnectionManager serviceConnectionManager;

    public ArrayList<HistorySearchItem> getHistorySearchArrayList() {
        if (serviceConnectionManager.getBoundService() == null) {
            return new ArrayList<>();
        }
        return serviceConnectionManager.getBoundService().getHistorySearchArrayList();
    }

    /** Adds the search, or moves an earlier one with the same text to the item's date. */
    public void addOrUpdateSearchItem(HistorySearchItem searchItem) {
        if (serviceConnectionManager.getBoundService() == null || searchItem == null) {
            return;
        }
        serviceConnectionManager.getBoundService().addOrUpdateSearchItem(searchItem);
    }
}
