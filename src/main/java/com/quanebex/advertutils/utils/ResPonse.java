/*
 * Callback base: subclasses must implement doSuccess, and doError does nothing unless overridden.
 */
package com.quanebex.advertutils.utils;

import java.io.Serializable;

public abstract class ResPonse<T> implements Serializable{
    abstract public void doSuccess (T t);
    public void doError (T t){

    }
}
