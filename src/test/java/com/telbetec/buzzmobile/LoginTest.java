/*
 * Drives the login screen: known credentials open the home screen with the user's name, while an
 * empty field or an unknown user keeps the screen open with an alert. Each test types through the
 * shared helpers, then waits on or idles the main looper until the effect appears.
 */
package com.telbetec.buzzmobile;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.activities.BMLoginActivity;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends BuzzTestBase {

    @Test
    public void knownUserLandsOnHome() {
        BMLoginActivity login = typeLogin("alice", "alice-pass");
        // The next screen is recorded only after login completes, so the test polls for it instead
        // of reading it at once.
        await(() -> nextStarted(login) != null);
        Intent next = nextStarted(login);
        assertEquals(BMHomeActivity.class.getName(), next.getComponent().getClassName());
        // Besides opening home, login must finish itself.
        assertTrue(login.isFinishing());
        BMHomeActivity home = start(BMHomeActivity.class, next);
        await(() -> text(home.getWindow().getDecorView(), R.id.nameTextView).contains("Alice"));
    }

    @Test
    public void emptyFieldShowsMandatoryDialogAndSendsNothing() {
        BMLoginActivity login = typeLogin("alice", "");
        // Runs posted UI work so the validation alert is showing; the null cookie and no started
        // screen show that no login took place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.fields_mandatory), alertText());
        assertNull(BMDataCache.getInstance().getCookie());
        assertNull(nextStarted(login));
    }

    @Test
    public void unknownUserGetsAuthenticationError() {
        BMLoginActivity login = typeLogin("mallory", "mallory-pass");
        // The refusal arrives later, so the test waits for any alert before comparing its text.
        await(() -> alertText() != null);
        assertEquals(login.getString(R.string.login_authentication_error), alertText());
        assertNull(nextStarted(login));
    }

    @Test
    public void passwordToggleShowsAndHidesThePassword() {
        BMLoginActivity login = start(BMLoginActivity.class, null);
        EditText password = login.findViewById(R.id.passwordEditText);
        login.findViewById(R.id.showPassword).performClick();
        // The first tap shows plain text; the second restores the password variation, so each
        // click flips the type.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        login.findViewById(R.id.showPassword).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }
}
