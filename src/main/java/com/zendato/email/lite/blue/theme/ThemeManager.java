/*
 * Maps a base Android resource id to one of seven theme-specific replacement ids, chosen by a
 * theme number held in a static field, and sets the horizontal text gravity of a view from that
 * same number. A static initializer fills the shared map once, when the class loads; each entry
 * pairs a base color, style or drawable id with a ThemeResources object. The theme number starts
 * as the int default 0 and is loaded from AppSettings only when getInstance first builds the
 * singleton. Until then, getResource and the alignment helpers behave as for theme 0. setTheme
 * changes the number in memory for every later call.
 */
package com.zendato.email.lite.blue.theme;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.R;

import java.util.HashMap;

/**
 * Every public member except getInstance is static and reads the static currentTheme. The
 * singleton therefore does nothing itself; creating it triggers the one-time load of the saved
 * theme in the private constructor.
 */
public final class ThemeManager
{
    /**
     * Raw HashMap keyed by autoboxed base resource ids, with ThemeResources values. It is public
     * and mutable, so a put with an existing key silently replaces the earlier variants. Keys from
     * R.color, R.style and R.drawable can share this one map because Android resource ids encode
     * their resource type and do not collide across types.
     */
    public static HashMap themeMap;

    /**
     * A singleton instance of the application Theming support.
     */
    private static ThemeManager instance = null;
    
    /**
     * Active theme number read by getResource and both alignment helpers. It stays at the int
     * default 0 until the constructor or setTheme assigns it. 0 means base resources and centered
     * text, and 1 to 7 each select one ThemeResources field. Any other value is accepted and falls
     * back as described in getResource and the alignment helpers.
     */
    private static int currentTheme;

    /**
     * Runs once when the class is first initialized, before any static method body executes, so
     * the map is complete by the first getResource call.
     */
    static 
    {
        themeMap = new HashMap();
        
        // Each ThemeResources takes seven ids, one per nonzero theme, in the order its constructor
        // defines. getResource reads them back through the darkId, pinkId, silverId, whiteId,
        // blackId, skyId and blueId fields for themes 1 to 7. Repeating an id across slots makes
        // those themes share one resource; here the fourth slot holds the only distinct variant.
        themeMap.put(R.color.title_bar_title_color, new ThemeResources(R.color.title_bar_title_color_os7dark, R.color.title_bar_title_color_os7dark, R.color.title_bar_title_color_os7dark, R.color.title_bar_title_color_os7light, R.color.title_bar_title_color_os7dark, R.color.title_bar_title_color_os7dark, R.color.title_bar_title_color_os7dark));             
        // Style keys get a style id in every slot, so the id returned is the same resource type as
        // the one passed in.
        themeMap.put(R.style.TitleBarButton, new ThemeResources(R.style.TitleBarButtonOS7Dark, R.style.TitleBarButtonOS7Dark, R.style.TitleBarButtonOS7Dark, R.style.TitleBarButtonOS7Light, R.style.TitleBarButtonOS7Dark, R.style.TitleBarButtonOS7Dark, R.style.TitleBarButtonOS7Dark));             
        // The first three slots repeat the base style itself, so for those themes getResource
        // returns an id equal to its input, exactly as theme 0 would.
        themeMap.put(R.style.TitleBottomStatusText, new ThemeResources(R.style.TitleBottomStatusText, R.style.TitleBottomStatusText, R.style.TitleBottomStatusText, R.style.TitleBottomStatusTextOS7Light, R.style.TitleBottomStatusTextOS7Dark, R.style.TitleBottomStatusTextOS7Dark, R.style.TitleBottomStatusTextOS7Dark));             
        themeMap.put(R.style.TabButtonText, new ThemeResources(R.style.TabButtonText, R.style.TabButtonText, R.style.TabButtonText, R.style.TabButtonTextOS7Light, R.style.TabButtonTextOS7Dark, R.style.TabButtonTextOS7Light, R.style.TabButtonTextOS7Light));
         
        // From here to the sent-mail icon, every account-list entry gives each slot its own file,
        // except that the first and fifth slots hold the same variant.
        themeMap.put(R.drawable.ic_account_list_all_inbox, new ThemeResources(R.drawable.ic_account_list_all_inbox_os7black, R.drawable.ic_account_list_all_inbox_pink, R.drawable.ic_account_list_all_inbox_silver, R.drawable.ic_account_list_all_inbox_os7white, R.drawable.ic_account_list_all_inbox_os7black, R.drawable.ic_account_list_all_inbox_skyblue, R.drawable.ic_account_list_all_inbox_blue));
        themeMap.put(R.drawable.ic_account_list_all_outbox, new ThemeResources(R.drawable.ic_account_list_all_outbox_os7black, R.drawable.ic_account_list_all_outbox_pink, R.drawable.ic_account_list_all_outbox_silver, R.drawable.ic_account_list_all_outbox_os7white, R.drawable.ic_account_list_all_outbox_os7black, R.drawable.ic_account_list_all_outbox_skyblue, R.drawable.ic_account_list_all_outbox_blue));
        themeMap.put(R.drawable.ic_account_list_inbox, new ThemeResources(R.drawable.ic_account_list_inbox_os7black, R.drawable.ic_account_list_inbox_pink, R.drawable.ic_account_list_inbox_silver, R.drawable.ic_account_list_inbox_os7white, R.drawable.ic_account_list_inbox_os7black, R.drawable.ic_account_list_inbox_skyblue, R.drawable.ic_account_list_inbox_blue));
        themeMap.put(R.drawable.ic_account_list_all_favorite, new ThemeResources(R.drawable.ic_account_list_all_favorite_os7black, R.drawable.ic_account_list_all_favorite_pink, R.drawable.ic_account_list_all_favorite_silver, R.drawable.ic_account_list_all_favorite_os7white, R.drawable.ic_account_list_all_favorite_os7black, R.drawable.ic_account_list_all_favorite_skyblue, R.drawable.ic_account_list_all_favorite_blue));
        themeMap.put(R.drawable.ic_account_list_all_unread, new ThemeResources(R.drawable.ic_account_list_all_unread_os7black, R.drawable.ic_account_list_all_unread_pink, R.drawable.ic_account_list_all_unread_silver, R.drawable.ic_account_list_all_unread_os7white, R.drawable.ic_account_list_all_unread_os7black, R.drawable.ic_account_list_all_unread_skyblue, R.drawable.ic_account_list_all_unread_blue));
        themeMap.put(R.drawable.ic_account_list_account, new ThemeResources(R.drawable.ic_account_list_account_os7black, R.drawable.ic_account_list_account_pink, R.drawable.ic_account_list_account_silver, R.drawable.ic_account_list_account_os7white, R.drawable.ic_account_list_account_os7black, R.drawable.ic_account_list_account_skyblue, R.drawable.ic_account_list_account_blue));
        themeMap.put(R.drawable.ic_account_list_all_drafts, new ThemeResources(R.drawable.ic_account_list_all_drafts_os7black, R.drawable.ic_account_list_all_drafts_pink, R.drawable.ic_account_list_all_drafts_silver, R.drawable.ic_account_list_all_drafts_os7white, R.drawable.ic_account_list_all_drafts_os7black, R.drawable.ic_account_list_all_drafts_skyblue, R.drawable.ic_account_list_all_drafts_blue));
        themeMap.put(R.drawable.ic_account_list_all_sent, new ThemeResources(R.drawable.ic_account_list_all_sent_os7black, R.drawable.ic_account_list_all_sent_pink, R.drawable.ic_account_list_all_sent_silver, R.drawable.ic_account_list_all_sent_os7white, R.drawable.ic_account_list_all_sent_os7black, R.drawable.ic_account_list_all_sent_skyblue, R.drawable.ic_account_list_all_sent_blue));        
                
        // For these dialog resources only the second and third slots differ; the other five share
        // one variant.
        themeMap.put(R.drawable.info_common, new ThemeResources(R.drawable.info_common_os7, R.drawable.info_common_pink, R.drawable.info_common_silver, R.drawable.info_common_os7, R.drawable.info_common_os7, R.drawable.info_common_os7, R.drawable.info_common_os7));
        themeMap.put(R.drawable.progress_dlg_bg, new ThemeResources(R.drawable.progress_dlg_bg_os7, R.drawable.progress_dlg_bg_pink, R.drawable.progress_dlg_bg_silver, R.drawable.progress_dlg_bg_os7, R.drawable.progress_dlg_bg_os7, R.drawable.progress_dlg_bg_os7, R.drawable.progress_dlg_bg_os7));
        // Here the second and third slots are the key itself, so those two themes get the unthemed
        // selector.
        themeMap.put(R.drawable.btn_dialog_button_selector, new ThemeResources(R.drawable.btn_dialog_button_selector_os7, R.drawable.btn_dialog_button_selector, R.drawable.btn_dialog_button_selector, R.drawable.btn_dialog_button_selector_os7, R.drawable.btn_dialog_button_selector_os7, R.drawable.btn_dialog_button_selector_os7, R.drawable.btn_dialog_button_selector_os7));
        
        // Bar backgrounds follow the account-list layout: a distinct file in every slot except
        // that the first and fifth share one variant.
        themeMap.put(R.drawable.title_bar_background, new ThemeResources(R.drawable.title_bar_background_os7_black, R.drawable.title_bar_background_pink, R.drawable.title_bar_background_silver, R.drawable.title_bar_background_os7_white, R.drawable.title_bar_background_os7_black, R.drawable.title_bar_background_os7_sky, R.drawable.title_bar_background_os7_blue));
        themeMap.put(R.drawable.bottom_bar_background, new ThemeResources(R.drawable.bottom_bar_background_os7_black, R.drawable.bottom_bar_background_pink, R.drawable.bottom_bar_background_silver, R.drawable.bottom_bar_background_os7_white, R.drawable.bottom_bar_background_os7_black, R.drawable.bottom_bar_background_os7_sky, R.drawable.bottom_bar_background_os7_blue));
        // Like the title color and the title button style, this entry has a dark variant in six
        // slots and a light one only in the fourth. Under each theme the title text, button style
        // and back button therefore switch together; the two arrow selectors below use the same
        // pattern.
        themeMap.put(R.drawable.btn_title_back_selector, new ThemeResources(R.drawable.btn_title_back_selector_os7dark, R.drawable.btn_title_back_selector_os7dark, R.drawable.btn_title_back_selector_os7dark, R.drawable.btn_title_back_selector_os7light, R.drawable.btn_title_back_selector_os7dark, R.drawable.btn_title_back_selector_os7dark, R.drawable.btn_title_back_selector_os7dark));         
        // All seven slots hold the same id, so every nonzero theme maps this key to one fixed
        // replacement that differs from the key, while theme 0 still returns the key.
        themeMap.put(R.drawable.btn_title_normal_selector, new ThemeResources(R.drawable.btn_title_normal_os7, R.drawable.btn_title_normal_os7, R.drawable.btn_title_normal_os7, R.drawable.btn_title_normal_os7, R.drawable.btn_title_normal_os7, R.drawable.btn_title_normal_os7, R.drawable.btn_title_normal_os7));         

        // Only the second, third and fourth slots of the progress bar differ; the remaining four
        // share the black variant.
        themeMap.put(R.drawable.progressbar_drawable, new ThemeResources(R.drawable.progressbar_drawable_black, R.drawable.progressbar_drawable_pink, R.drawable.progressbar_drawable_silver, R.drawable.progressbar_drawable_os7light, R.drawable.progressbar_drawable_black, R.drawable.progressbar_drawable_black, R.drawable.progressbar_drawable_black));
        themeMap.put(R.drawable.btn_title_arrow_next_selector, new ThemeResources(R.drawable.btn_title_arrow_next_selector_os7dark, R.drawable.btn_title_arrow_next_selector_os7dark, R.drawable.btn_title_arrow_next_selector_os7dark, R.drawable.btn_title_arrow_next_selector_os7ligth, R.drawable.btn_title_arrow_next_selector_os7dark, R.drawable.btn_title_arrow_next_selector_os7dark, R.drawable.btn_title_arrow_next_selector_os7dark));
        themeMap.put(R.drawable.btn_title_arrow_prev_selector, new ThemeResources(R.drawable.btn_title_arrow_prev_selector_os7dark, R.drawable.btn_title_arrow_prev_selector_os7dark, R.drawable.btn_title_arrow_prev_selector_os7dark, R.drawable.btn_title_arrow_prev_selector_os7light, R.drawable.btn_title_arrow_prev_selector_os7dark, R.drawable.btn_title_arrow_prev_selector_os7dark, R.drawable.btn_title_arrow_prev_selector_os7dark));
        // The add and delete address buttons and the search-box backgrounds below use the layout
        // with the first and fifth slots shared.
        themeMap.put(R.drawable.btn_add_address_selector, new ThemeResources(R.drawable.btn_add_address_selector_black, R.drawable.btn_add_address_selector_pink, R.drawable.btn_add_address_selector_silver, R.drawable.btn_add_address_selector_os7white, R.drawable.btn_add_address_selector_black, R.drawable.btn_add_address_selector_skyblue, R.drawable.btn_add_address_selector_blue));
        themeMap.put(R.drawable.btn_del_address_selector, new ThemeResources(R.drawable.btn_del_address_selector_black, R.drawable.btn_del_address_selector_pink, R.drawable.btn_del_address_selector_silver, R.drawable.btn_del_address_selector_os7white, R.drawable.btn_del_address_selector_black, R.drawable.btn_del_address_selector_skyblue, R.drawable.btn_del_address_selector_blue));
        themeMap.put(R.drawable.search_box_item_bg, new ThemeResources(R.drawable.search_box_item_bg_os7_black, R.drawable.search_box_item_bg_pink, R.drawable.search_box_item_bg_silver, R.drawable.search_box_item_bg_os7_white, R.drawable.search_box_item_bg_os7_black, R.drawable.search_box_item_bg_os7_sky, R.drawable.search_box_item_bg_os7_blue));
        themeMap.put(R.drawable.edit_search_box_bg, new ThemeResources(R.drawable.edit_search_box_bg_os7_black, R.drawable.edit_search_box_bg_pink, R.drawable.edit_search_box_bg_silver, R.drawable.edit_search_box_bg_os7_white, R.drawable.edit_search_box_bg_os7_black, R.drawable.edit_search_box_bg_os7_sky, R.drawable.edit_search_box_bg_os7_blue));
        themeMap.put(R.drawable.edit_search_box_bg_ex, new ThemeResources(R.drawable.edit_search_box_bg_ex_os7_black, R.drawable.edit_search_box_bg_ex_pink, R.drawable.edit_search_box_bg_ex_silver, R.drawable.edit_search_box_bg_ex_os7_white, R.drawable.edit_search_box_bg_ex_os7_black, R.drawable.edit_search_box_bg_ex_os7_sky, R.drawable.edit_search_box_bg_ex_os7_blue));
        themeMap.put(R.drawable.search_bar_option_background, new ThemeResources(R.drawable.search_bar_option_background_os7_black, R.drawable.search_bar_option_background_pink, R.drawable.search_bar_option_background_silver, R.drawable.search_bar_option_background_os7_white, R.drawable.search_bar_option_background_os7_black, R.drawable.search_bar_option_background_os7_sky, R.drawable.search_bar_option_background_os7_blue));
       
        // TAB BUTTONS        
        themeMap.put(R.drawable.btn_pane_left, new ThemeResources(R.drawable.btn_pane_left_os7_black, R.drawable.btn_pane_left, R.drawable.btn_pane_left, R.drawable.btn_pane_left_os7light, R.drawable.btn_pane_left_os7_black, R.drawable.btn_pane_left_sky, R.drawable.btn_pane_left_blue));
        // As with the left pane above, the second and third slots are the key itself.
        themeMap.put(R.drawable.btn_pane_middle, new ThemeResources(R.drawable.btn_pane_middle_os7_black, R.drawable.btn_pane_middle, R.drawable.btn_pane_middle, R.drawable.btn_pane_middle_os7light, R.drawable.btn_pane_middle_os7_black, R.drawable.btn_pane_middle_sky, R.drawable.btn_pane_middle_blue));
        themeMap.put(R.drawable.btn_pane_right, new ThemeResources(R.drawable.btn_pane_right_os7_black, R.drawable.btn_pane_right, R.drawable.btn_pane_right, R.drawable.btn_pane_right_os7light, R.drawable.btn_pane_right_os7_black, R.drawable.btn_pane_right_sky, R.drawable.btn_pane_right_blue));
        // The fourth, sixth and seventh slots of the selected-pane entries reuse the unselected
        // light, sky and blue ids from the entries above. For those themes, a selected pane key
        // and its unselected key resolve to the same id.
        themeMap.put(R.drawable.btn_pane_left_select, new ThemeResources(R.drawable.btn_pane_left_select_os7_black, R.drawable.btn_pane_left_select_pink, R.drawable.btn_pane_left_select_black, R.drawable.btn_pane_left_os7light, R.drawable.btn_pane_left_select_os7_black, R.drawable.btn_pane_left_sky, R.drawable.btn_pane_left_blue));
        themeMap.put(R.drawable.btn_pane_middle_select, new ThemeResources(R.drawable.btn_pane_middle_select_os7_black, R.drawable.btn_pane_middle_select_pink, R.drawable.btn_pane_middle_select_black, R.drawable.btn_pane_middle_os7light, R.drawable.btn_pane_middle_select_os7_black, R.drawable.btn_pane_middle_sky, R.drawable.btn_pane_middle_blue));
        themeMap.put(R.drawable.btn_pane_right_select, new ThemeResources(R.drawable.btn_pane_right_select_os7_black, R.drawable.btn_pane_right_select_pink, R.drawable.btn_pane_right_select_black, R.drawable.btn_pane_right_os7light, R.drawable.btn_pane_right_select_os7_black, R.drawable.btn_pane_right_sky, R.drawable.btn_pane_right_blue));

        // The fourth, sixth and seventh slots share the light tab image, and the first and fifth
        // share the dark one; the third has its own black variant.
        themeMap.put(R.drawable.btn_tab_enable, new ThemeResources(R.drawable.btn_tab_enable_os7_black, R.drawable.btn_tab_enable_pink, R.drawable.btn_tab_enable_black, R.drawable.btn_tab_enable_os7light, R.drawable.btn_tab_enable_os7_black, R.drawable.btn_tab_enable_os7light, R.drawable.btn_tab_enable_os7light));
        // The second and third slots return the key itself, so those themes keep the unthemed
        // disabled tab.
        themeMap.put(R.drawable.btn_tab_disable, new ThemeResources(R.drawable.btn_tab_disable_os7dark, R.drawable.btn_tab_disable, R.drawable.btn_tab_disable, R.drawable.btn_tab_disable_os7light, R.drawable.btn_tab_disable_os7dark, R.drawable.btn_tab_disable_os7light, R.drawable.btn_tab_disable_os7light));
        // The third slot repeats the black variant used by the first and fifth, as do the two
        // toggle selectors that follow.
        themeMap.put(R.drawable.icon_unread_ind, new ThemeResources(R.drawable.icon_unread_ind_black, R.drawable.icon_unread_ind_pink, R.drawable.icon_unread_ind_black, R.drawable.icon_unread_ind_os7white, R.drawable.icon_unread_ind_black, R.drawable.icon_unread_ind_sky, R.drawable.icon_unread_ind_blue));
        themeMap.put(R.drawable.btn_toggle_read_selector, new ThemeResources(R.drawable.btn_toggle_read_selector_black, R.drawable.btn_toggle_read_selector_pink, R.drawable.btn_toggle_read_selector_black, R.drawable.btn_toggle_read_selector_os7white, R.drawable.btn_toggle_read_selector_black, R.drawable.btn_toggle_read_selector_skyblue, R.drawable.btn_toggle_read_selector_blue));
        themeMap.put(R.drawable.btn_toggle_attachment_selector, new ThemeResources(R.drawable.btn_toggle_attachment_selector_black, R.drawable.btn_toggle_attachment_selector_pink, R.drawable.btn_toggle_attachment_selector_black, R.drawable.btn_toggle_attachment_selector_os7white, R.drawable.btn_toggle_attachment_selector_black, R.drawable.btn_toggle_attachment_selector_skyblue, R.drawable.btn_toggle_attachment_selector_blue));
        themeMap.put(R.drawable.title_bar_state_background, new ThemeResources(R.drawable.title_bar_state_background_os7_black, R.drawable.title_bar_state_background_pink, R.drawable.title_bar_state_background_silver, R.drawable.title_bar_state_background_os7light, R.drawable.title_bar_state_background_os7_black, R.drawable.title_bar_state_background_os7_sky, R.drawable.title_bar_state_background_os7_blue));

        // Only the sixth slot has its own variant. The other six slots return the key itself, so
        // the lookup changes nothing for those themes.
        themeMap.put(R.drawable.btn_item_address_selector, new ThemeResources(R.drawable.btn_item_address_selector, R.drawable.btn_item_address_selector, R.drawable.btn_item_address_selector, R.drawable.btn_item_address_selector, R.drawable.btn_item_address_selector, R.drawable.btn_item_address_selector_os7sky, R.drawable.btn_item_address_selector));
        // From here through the tab-style selector, every entry swaps in a variant only in the
        // fourth slot and returns the key itself for the other six.
        themeMap.put(R.drawable.btn_mail_check_selector, new ThemeResources(R.drawable.btn_mail_check_selector, R.drawable.btn_mail_check_selector, R.drawable.btn_mail_check_selector, R.drawable.btn_mail_check_selector_os7light, R.drawable.btn_mail_check_selector, R.drawable.btn_mail_check_selector, R.drawable.btn_mail_check_selector));
        themeMap.put(R.drawable.btn_mail_write_selector, new ThemeResources(R.drawable.btn_mail_write_selector, R.drawable.btn_mail_write_selector, R.drawable.btn_mail_write_selector, R.drawable.btn_mail_write_selector_os7light, R.drawable.btn_mail_write_selector, R.drawable.btn_mail_write_selector, R.drawable.btn_mail_write_selector));
        themeMap.put(R.drawable.btn_mail_delete_selector, new ThemeResources(R.drawable.btn_mail_delete_selector, R.drawable.btn_mail_delete_selector, R.drawable.btn_mail_delete_selector, R.drawable.btn_mail_delete_selector_os7light, R.drawable.btn_mail_delete_selector, R.drawable.btn_mail_delete_selector, R.drawable.btn_mail_delete_selector));
        themeMap.put(R.drawable.btn_mail_flag_selector, new ThemeResources(R.drawable.btn_mail_flag_selector, R.drawable.btn_mail_flag_selector, R.drawable.btn_mail_flag_selector, R.drawable.btn_mail_flag_selector_os7light, R.drawable.btn_mail_flag_selector, R.drawable.btn_mail_flag_selector, R.drawable.btn_mail_flag_selector));
        themeMap.put(R.drawable.btn_mail_move_selector, new ThemeResources(R.drawable.btn_mail_move_selector, R.drawable.btn_mail_move_selector, R.drawable.btn_mail_move_selector, R.drawable.btn_mail_move_selector_os7light, R.drawable.btn_mail_move_selector, R.drawable.btn_mail_move_selector, R.drawable.btn_mail_move_selector));
        themeMap.put(R.drawable.btn_mail_reply_selector, new ThemeResources(R.drawable.btn_mail_reply_selector, R.drawable.btn_mail_reply_selector, R.drawable.btn_mail_reply_selector, R.drawable.btn_mail_reply_selector_os7light, R.drawable.btn_mail_reply_selector, R.drawable.btn_mail_reply_selector, R.drawable.btn_mail_reply_selector));
        themeMap.put(R.drawable.btn_more_option_selector, new ThemeResources(R.drawable.btn_more_option_selector, R.drawable.btn_more_option_selector, R.drawable.btn_more_option_selector, R.drawable.btn_more_option_selector_os7light, R.drawable.btn_more_option_selector, R.drawable.btn_more_option_selector, R.drawable.btn_more_option_selector));
        themeMap.put(R.drawable.btn_mail_attachment_image_selector, new ThemeResources(R.drawable.btn_mail_attachment_image_selector, R.drawable.btn_mail_attachment_image_selector, R.drawable.btn_mail_attachment_image_selector, R.drawable.btn_mail_attachment_image_selector_os7light, R.drawable.btn_mail_attachment_image_selector, R.drawable.btn_mail_attachment_image_selector, R.drawable.btn_mail_attachment_image_selector));
        themeMap.put(R.drawable.btn_mail_attachment_selector, new ThemeResources(R.drawable.btn_mail_attachment_selector, R.drawable.btn_mail_attachment_selector, R.drawable.btn_mail_attachment_selector, R.drawable.btn_mail_attachment_selector_os7light, R.drawable.btn_mail_attachment_selector, R.drawable.btn_mail_attachment_selector, R.drawable.btn_mail_attachment_selector));
        themeMap.put(R.drawable.btn_mail_recipient_selector, new ThemeResources(R.drawable.btn_mail_recipient_selector, R.drawable.btn_mail_recipient_selector, R.drawable.btn_mail_recipient_selector, R.drawable.btn_mail_recipient_selector_os7light, R.drawable.btn_mail_recipient_selector, R.drawable.btn_mail_recipient_selector, R.drawable.btn_mail_recipient_selector));

        themeMap.put(R.drawable.checkbox_text_bold_selector, new ThemeResources(R.drawable.checkbox_text_bold_selector, R.drawable.checkbox_text_bold_selector, R.drawable.checkbox_text_bold_selector, R.drawable.checkbox_text_bold_selector_os7, R.drawable.checkbox_text_bold_selector, R.drawable.checkbox_text_bold_selector, R.drawable.checkbox_text_bold_selector));
        themeMap.put(R.drawable.checkbox_text_italic_selector, new ThemeResources(R.drawable.checkbox_text_italic_selector, R.drawable.checkbox_text_italic_selector, R.drawable.checkbox_text_italic_selector, R.drawable.checkbox_text_italic_selector_os7, R.drawable.checkbox_text_italic_selector, R.drawable.checkbox_text_italic_selector, R.drawable.checkbox_text_italic_selector));
        themeMap.put(R.drawable.checkbox_text_underline_selector, new ThemeResources(R.drawable.checkbox_text_underline_selector, R.drawable.checkbox_text_underline_selector, R.drawable.checkbox_text_underline_selector, R.drawable.checkbox_text_underline_selector_os7, R.drawable.checkbox_text_underline_selector, R.drawable.checkbox_text_underline_selector, R.drawable.checkbox_text_underline_selector));
        themeMap.put(R.drawable.btn_rich_text_redo_selector, new ThemeResources(R.drawable.btn_rich_text_redo_selector, R.drawable.btn_rich_text_redo_selector, R.drawable.btn_rich_text_redo_selector, R.drawable.btn_rich_text_redo_selector_os7, R.drawable.btn_rich_text_redo_selector, R.drawable.btn_rich_text_redo_selector, R.drawable.btn_rich_text_redo_selector));
        themeMap.put(R.drawable.btn_rich_text_undo_selector, new ThemeResources(R.drawable.btn_rich_text_undo_selector, R.drawable.btn_rich_text_undo_selector, R.drawable.btn_rich_text_undo_selector, R.drawable.btn_rich_text_undo_selector_os7, R.drawable.btn_rich_text_undo_selector, R.drawable.btn_rich_text_undo_selector, R.drawable.btn_rich_text_undo_selector));
        themeMap.put(R.drawable.btn_mail_send_selector, new ThemeResources(R.drawable.btn_mail_send_selector, R.drawable.btn_mail_send_selector, R.drawable.btn_mail_send_selector, R.drawable.btn_mail_send_selector_os7light, R.drawable.btn_mail_send_selector, R.drawable.btn_mail_send_selector, R.drawable.btn_mail_send_selector));
        themeMap.put(R.drawable.btn_more_list_selector, new ThemeResources(R.drawable.btn_more_list_selector, R.drawable.btn_more_list_selector, R.drawable.btn_more_list_selector, R.drawable.btn_more_list_selector_os7light, R.drawable.btn_more_list_selector, R.drawable.btn_more_list_selector, R.drawable.btn_more_list_selector));
        themeMap.put(R.drawable.btn_tab_style_selector, new ThemeResources(R.drawable.btn_tab_style_selector, R.drawable.btn_tab_style_selector, R.drawable.btn_tab_style_selector, R.drawable.btn_tab_style_selector_os7light, R.drawable.btn_tab_style_selector, R.drawable.btn_tab_style_selector, R.drawable.btn_tab_style_selector));
        
        // This is keyed by an R.color id, so the returned id is a color resource. The fourth and
        // seventh slots share the blue variant, and the first and fifth share the black one.
        themeMap.put(R.color.swipe_refresh_color, new ThemeResources(R.color.swipe_refresh_color_black, R.color.swipe_refresh_color_pink, R.color.swipe_refresh_color_silver, R.color.swipe_refresh_color_blue, R.color.swipe_refresh_color_black, R.color.swipe_refresh_color_skyblue, R.color.swipe_refresh_color_blue));
    }
    
    /**
     * Creates the singleton on the first call and returns the same object afterwards. Creating it
     * overwrites currentTheme with the saved setting, so a value set through setTheme before the
     * first getInstance call is replaced at that moment.
     */
    public static ThemeManager getInstance()
    {
        // This null check is the only guard. The first call reads AppSettings through the
        // constructor, and later calls just return the stored object.
        if (instance == null)
        {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance. It stores the saved theme in the static
     * field rather than an instance field, which is why the static readers see it.
     */
    private ThemeManager()
    {
        // Passes whatever InoMail.instance holds at the moment of the first getInstance call as
        // the context for AppSettings.
        AppSettings appSettings = AppSettings.getInstance(InoMail.instance);
        // The stored value is used as is, with no range check; values the readers do not recognize
        // go through their fallbacks.
        currentTheme = appSettings.getThemeColor();        
    }

    /**
     * Returns the in-memory number. This can differ from the saved setting after setTheme, and it
     * is 0 if neither getInstance nor setTheme has run yet.
     */
    public static int getTheme()
    {
        return currentTheme;
    }

    /**
     * Takes a theme number from 0 to 7. It
     * changes only the in-memory value and does not save it to AppSettings.
     */
    public static void setTheme(int theme)
    {
        // There is no validation. A value such as 9 makes getResource look up the map, match no
        // case and return the key unchanged. The alignment helpers treat 9 like themes 1 and 4 to
        // 7 and align the text to one side.
        currentTheme = theme;
    }
    
    /**
     * Translates a base id to its variant for the current theme. Pass the base key: an id that is
     * not a key, such as a sky or light variant returned earlier, logs a warning and comes back
     * unchanged.
     */
    public static int getResource(int id)
    {
        // Starting from the input means every path that selects nothing returns the id the caller
        // passed. Those paths are theme 0, a missing entry and an unlisted theme number.
        int result = id;
        
        // Theme 0 uses the given resource unchanged
        if(currentTheme != 0)
        {
            // The int key is autoboxed to Integer, matching the boxed keys stored by the static
            // initializer. The cast is needed because the raw map returns Object.
            ThemeResources themeIds = (ThemeResources)themeMap.get(id);
            if(themeIds == null)
            {
                // A missing entry is logged, not thrown, so an id without an entry still resolves
                // to its base form under every theme, with one warning per call.
                DebugLog.warn("SettingThemes", "getResource - themeIds is NULL");
            }
            else
            {
                // Worked example: with currentTheme 6 and R.drawable.title_bar_background, the
                // entry exists and case 6 returns that entry's skyId. A number outside 1 to 7
                // matches no case and leaves result as the input id.
                switch (currentTheme)
                {
                case 1:
                    result = themeIds.darkId;
                    break;
                    
                case 2:
                    result = themeIds.pinkId;
                    break;

                case 3:
                    result = themeIds.silverId;
                    break;

                case 4:
                    result = themeIds.whiteId;
                    break;

                case 5:
                    result = themeIds.blackId;
                    break;    
                    
                case 6:
                    result = themeIds.skyId;
                    break;    
                    
                case 7:
                    result = themeIds.blueId;
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Sets horizontal text alignment for the current theme. Views that are not TextViews,
     * including null, are left alone because instanceof is false for them; subclasses such as
     * Button and EditText pass the test.
     */
    public static void    alignTextLeft(View view)
    {
        if(view instanceof TextView)
        {
            TextView    viewText = (TextView)view;           

            // Themes 0, 2 and 3 keep the text centered
            if (currentTheme != 0 && currentTheme != 2 && currentTheme != 3)
            {
                // setGravity replaces the whole gravity value, so any centering from the layout is
                // dropped. For example, with currentTheme 7 this combines FILL_VERTICAL with LEFT.
                viewText.setGravity ( Gravity.FILL_VERTICAL | Gravity.LEFT );
            }
            else
            {
                // CENTER also replaces a side gravity set by an earlier call, so switching back to
                // a centered theme and calling again restores centered text.
                viewText.setGravity ( Gravity.CENTER );
            }
        }
    }
    
    /**
     * Mirror of alignTextLeft using RIGHT. Both methods repeat the same theme test, so a theme
     * that should stay centered must be added to both conditions.
     */
    public static void    alignTextRight(View view)
    {
        if(view instanceof TextView)
        {
            TextView    viewText = (TextView)view;           

            // Themes 0, 2 and 3 keep the text centered
            if (currentTheme != 0 && currentTheme != 2 && currentTheme != 3)
            {
                // For example, with currentTheme 1 this combines FILL_VERTICAL with RIGHT,
                // replacing whatever gravity the view had.
                viewText.setGravity ( Gravity.FILL_VERTICAL | Gravity.RIGHT );
            }
            else
            {
                // Same reset as in alignTextLeft, so for themes 0, 2 and 3 a left or right call
                // leaves the view in the same state.
                viewText.setGravity ( Gravity.CENTER );
            }
        }
    }
}
