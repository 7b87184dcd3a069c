package com.ixvitro.sleep.dialog;

/**
 * Shows the bundled user notice page the way YisiActivity shows the privacy page.
 */
public class LinsActivity extends YisiActivity {
    {
        url = "file:///android_asset/xuxi";
    }
}
