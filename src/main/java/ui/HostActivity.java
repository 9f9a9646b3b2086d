package ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base activity; the dialogs of DialogHelper are shown on it.
 */
public abstract class HostActivity extends AppCompatActivity {
}
