package com.ixvitro.sleep.Models;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of sounds under the sfx assets; DataCenter.loadSfx fills sfxes.
 */
public class sfxCategory {

    public String title;
    public List<sfx> sfxes = new ArrayList<>();

    public sfxCategory(String title) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
