/*
 * Exercises GPDatabase's DAOs as the SDK's managers use them, and the pay plugin registry. The
 * first test runs all DAO calls inside one Host.offMainThread block: log and event rows are read
 * in oldest-first batches and only the sent batch is deleted, pay rows are looked up and removed
 * by order id, and agreement rows by user id. The second test checks that loadAllPayPlugins fills
 * the registry from pay_config.txt with the Google plugin and that the BillingManager then exists.
 */
package com.dradatro.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradatro.gameplus.billing.manage.BillingManager;
import com.dradatro.gameplus.billing.plugin.GPGooglePlugin;
import com.dradatro.gameplus.core.pay.PayPlugin;
import com.dradatro.gameplus.core.pay.PayPluginManager;
import com.dradatro.gameplus.core.room.GPAgreementEntity;
import com.dradatro.gameplus.core.room.GPDatabase;
import com.dradatro.gameplus.core.room.GPPayEntity;
import com.dradatro.gameplus.core.room.LogDao;
import com.dradatro.gameplus.core.room.LogEntity;
import com.dradatro.gameplus.core.room.TDataDao;
import com.dradatro.gameplus.core.room.TDataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The local store (Room tables through GPDatabase) and the pay plugin registry (pay_config.txt). */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    @Test
    public void tablesStoreCountReadAndDeleteAsTheManagersUseThem() throws Throwable {
        GPDatabase db = GPDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Room by default refuses queries on the main thread, so every DAO call runs inside this
        // block.
        Host.offMainThread(() -> {
            // Log and event rows: a batch is the oldest rows up to the limit; only the sent batch is deleted.
            LogDao logs = db.logDao();
            TDataDao events = db.tDataDao();
            // Seven rows of each kind, so a batch of five leaves two.
            for (int i = 0; i < 7; i++) {
                logs.insert(new LogEntity("info", "log" + i));
                events.insert(new TDataEntity("info", "event" + i));
            }
            assertEquals(7, logs.getAllCount());
            // getCountData(5) returns the oldest five rows in insert order: log0 to log4.
            List<LogEntity> logBatch = logs.getCountData(5);
            assertEquals(5, logBatch.size());
            assertEquals("log0", logBatch.get(0).json);
            assertEquals("log4", logBatch.get(4).json);
            logs.delete(logBatch);
            assertEquals(2, logs.getAllCount());
            // After the batch is deleted, the oldest row left is log5.
            assertEquals("log5", logs.getCountData(2).get(0).json);
            List<TDataEntity> eventBatch = events.getCountData(5);
            assertEquals("event4", eventBatch.get(4).json);
            assertEquals("info", eventBatch.get(4).level);
            events.delete(eventBatch);
            assertEquals(2, events.getAllCount());
            // event5 and event6 remain; asking for five returns both, with event6 second.
            assertEquals("event6", events.getCountData(5).get(1).json);

            // Pay rows by order id: stored at pay(), read when the purchase comes back, deleted once acknowledged.
            db.gpPayDao().insert(new GPPayEntity("GP1", "gem_100", "inapp", "100001", "Bearer t1"));
            // A second row for GP1; the lookup below is expected to return this row's values.
            db.gpPayDao().insert(new GPPayEntity("GP1", "gem_500", "subs", "100001", "Bearer t2"));
            db.gpPayDao().insert(new GPPayEntity("GP2", "gem_100", "inapp", "100001", "Bearer t2"));
            GPPayEntity pay = db.gpPayDao().getByOrderId("GP1");
            assertEquals("gem_500", pay.productId);
            assertEquals("subs", pay.productType);
            assertEquals("Bearer t2", pay.token);
            // An unknown order id gives null rather than an exception.
            assertNull(db.gpPayDao().getByOrderId("GP9"));
            // Deleting by GP1 leaves the GP2 row in place.
            db.gpPayDao().deleteFormOrderId("GP1");
            assertNull(db.gpPayDao().getByOrderId("GP1"));
            assertNotNull(db.gpPayDao().getByOrderId("GP2"));

            // Agreement rows by user: a second insert replaces the first.
            db.gpAgreementDao().insert(new GPAgreementEntity("100001", false, ""));
            // Same user id, so this row replaces the earlier one.
            db.gpAgreementDao().insert(new GPAgreementEntity("100001", true, "1,2"));
            GPAgreementEntity agreement = db.gpAgreementDao().getByUserId("100001");
            assertTrue(agreement.agreementChecked);
            assertEquals("1,2", agreement.agreementIds);
            db.gpAgreementDao().deleteFormUserId("100001");
            assertNull(db.gpAgreementDao().getByUserId("100001"));
            // The block has to return a value, so it ends with null.
            return null;
        });
    }

    @Test
    public void payConfigRegistersAndStartsTheGooglePlugin() {
        PayPluginManager manager = PayPluginManager.init(RuntimeEnvironment.getApplication());
        // Nothing is registered before loadAllPayPlugins runs.
        assertNull(manager.getPayPlugin("GOOGLE"));
        manager.loadAllPayPlugins();
        PayPlugin google = manager.getPayPlugin("GOOGLE");
        assertTrue(google instanceof GPGooglePlugin);
        // The plugin's bean holds the plugin's own class name.
        assertEquals(GPGooglePlugin.class.getName(), google.payPluginBean.getClassName());
        // Loading the Google plugin leaves a BillingManager in place.
        assertNotNull(BillingManager.getManager());
        // Only plugins named in the config are registered; GAMEPLUS is not.
        assertNull(manager.getPayPlugin("GAMEPLUS"));
    }
}
