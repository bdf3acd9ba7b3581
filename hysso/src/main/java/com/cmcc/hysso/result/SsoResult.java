/*
 * Pairs a result Bundle with the IPCCallback it belongs to; both are set once in the constructor
 * and afterwards only read through getters.
 */
package com.cmcc.hysso.result;

import android.os.Bundle;

import com.cmcc.hysso.service.IPCCallback;

/**
 * 对结果进行封装。
 */

public class SsoResult {
    private Bundle bundle;
    private IPCCallback service;

    public Bundle getBundle() {
        return bundle;
    }

    public IPCCallback getService() {
        return service;
    }

    public SsoResult(Bundle bundle, IPCCallback service) {
        this.bundle = bundle;
        this.service = service;
    }
}
