package com.alibaba.middleware.tracing.store;

import com.alibaba.apm.common.store.StoreHandler;

/**
 * A named store; the caller's subclass writes the records.
 */
public abstract class AbstractStoreHander implements StoreHandler {

    /**
     * Records reach a store only through this name; a store whose name no stat uses gets nothing.
     */
    private String name;

    public AbstractStoreHander(String name){
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
