/*
 * Packs two unrelated tasks into one Callable, chosen by kind. Kind 0 calls b on a k93 owner with
 * an oh2 payload and byte array data. Any other kind queries a work database for a string key,
 * appends the rows to the payload list, and returns a second lookup.
 */
package app.util;

import ads_mobile_sdk.k93;
import ads_mobile_sdk.oh2;

import androidx.work.impl.WorkDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import helpers.DatabaseCalls;
import scheduling.WorkRunner;
import workdata.WorkDao;
import workdata.WorkQuery;

public final class WorkCallable implements Callable {

    /**
     * Only 0 is special; every other value takes the work database branch, so the casts below must
     * match the chosen kind.
     */
    public final int kind;

    public final Object owner;

    public final Object payload;

    public final Serializable data;

    public WorkCallable(Object owner, Object payload, Serializable data, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.data = data;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (kind) {
            case 0:
                k93 target = (k93) owner;
                return target.b((oh2) this.payload, (byte[]) this.data);
            default:
                WorkRunner runner = (WorkRunner) owner;
                ArrayList collected = (ArrayList) this.payload;
                String key = (String) this.data;
                WorkDatabase workDatabase = runner.workDatabase;
                WorkDao dao = workDatabase.w();
                dao.getClass();
                // These getClass calls act as null checks on the DAO and the key before any query
                // runs.
                key.getClass();
                // Appends the query results to the caller's list, so the payload list changes as a
                // side effect; the work runs through DatabaseCalls.perform on the DAO's database
                // with flags true and false.
                collected.addAll((List) DatabaseCalls.perform(dao.database, true, false, new WorkQuery(key, 13)));
                // The return value comes from a second DAO, v, looked up with the same key.
                return workDatabase.v().b(key);
        }
    }
}
