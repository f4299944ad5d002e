package com.telbetec.buzzmobile;

import android.content.Intent;

import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.activities.BMLoginActivity;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends BuzzTestBase {

    @Test
    public void knownUserLandsOnHome() {
        BMLoginActivity login = typeLogin("alice", "alice-pass");
        await(() -> nextStarted(login) != null);
        Intent next = nextStarted(login);
        assertEquals(BMHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        BMHomeActivity home = start(BMHomeActivity.class, next);
        await(() -> text(home.getWindow().getDecorView(), R.id.nameTextView).contains("Alice"));
    }
}
