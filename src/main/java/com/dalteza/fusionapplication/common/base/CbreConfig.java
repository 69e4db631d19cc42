/*
 * Session settings filled by Gson from the settings file: theme colours, the user's building, the
 * integration name and the address every TSR call is posted to.
 */
package com.dalteza.fusionapplication.common.base;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;

public class CbreConfig {

    private ThemeModel themeModel;
    private UserModel userModel;
    public String integration;
    public String serverUrl;

    public ThemeModel getThemeModel() {
        return themeModel;
    }

    public UserModel getUserModel() {
        return userModel;
    }
}
