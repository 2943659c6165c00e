/*
 * Declares callbacks that take MailSettingsGeneralFragment for attach and for select, toggle and
 * option actions on an int preference id, plus a reset without arguments.
 */
package com.zendato.email.lite.blue.activity.settings;

public interface GeneralSettingsCallback {
	
    void onAttach(final MailSettingsGeneralFragment fragment);
    
    void onSelectItem(final MailSettingsGeneralFragment fragment, int idPreference);
    
    void onToggleItem(final MailSettingsGeneralFragment fragment, int idPreference);
    
    void onOptionItem(final MailSettingsGeneralFragment fragment, int idPreference);
    
    void onReset();

}
