/*
 * Shared StatServer plumbing for stat clients: it registers store and stat handlers and submits
 * one count and sum per key set. A key set can optionally be expanded into one record per
 * user-data dimension group. Null or empty key lists are dropped without recording anything.
 */
package com.alibaba.middleware.tracing.core;

import com.alibaba.apm.common.stat.StatServer;
import com.alibaba.apm.common.store.StoreHandler;
import com.alibaba.apm.common.store.StoreServer;
import com.alibaba.apm.stat.SimpleStatHandler;
import com.alibaba.middleware.common.common.KVPair;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractStatClient implements StatClient {

    public static final int DEFAULT_INTERVAL_SECONDS = 5;

    /**
     * Returns its argument so the caller can pass the registered store straight to addStatHandler.
     */
    public StoreHandler addStoreHandler(StoreHandler storeHandler){
        StoreServer.addStoreHandler(storeHandler);
        return storeHandler;
    }

    public SimpleStatHandler addStatHandler(String name, StoreHandler storeHandler){
        SimpleStatHandler statHandler = new SimpleStatHandler(name, storeHandler, DEFAULT_INTERVAL_SECONDS);
        StatServer.addStatHandler(statHandler);
        return statHandler;
    }


    public void addCountAndSum(String name, String[] keys, long count, long sum){
        if(keys == null || keys.length == 0){
            return ;
        }
        StatServer.countAndSum(name, keys, count, sum);
    }

    public void addCountAndSum(String name, List<String> keys, long count, long sum){
        if(keys == null || keys.size() == 0){
            return ;
        }
        StatServer.countAndSum(name, keys.toArray(new String[0]), count, sum);
    }

    /**
     * 支持多维度统计
     */
    public void addMultiCountAndSum(String name, List<List<KVPair>> pairs, List<String> keys, long count, long sum){
        // Each non-empty inner pair list yields its own record of the base keys plus key=value
        // strings. For example, keys [a] with pairs [[x=1],[],[y=2,z=3]] records [a,x=1] and
        // [a,y=2,z=3]; if every inner list is empty, nothing is recorded.
        if(keys == null || keys.size() == 0){
            return ;
        }

        if(pairs == null || pairs.size() == 0){
            StatServer.countAndSum(name, keys.toArray(new String[0]), count, sum);
            return;
        }

        List<String> copylist = null;
        for(List<KVPair> list : pairs){
            if(list == null || list.size() == 0){
                continue;
            }
            // A fresh copy per group keeps one group's pairs out of the next group's keys and
            // leaves the caller's list unchanged.
            copylist = getCopyList(keys);
            for(KVPair pair : list){
                copylist.add(pair.getKey() + "=" + pair.getValue());
            }
            StatServer.countAndSum(name, copylist.toArray(new String[0]), count, sum);
        }
    }

    private <T> List<T> getCopyList(List<T> keys){
        ArrayList<T> copyList = new ArrayList<T>();
        for(T key : keys){
            copyList.add(key);
        }

        return copyList;
    }
}
