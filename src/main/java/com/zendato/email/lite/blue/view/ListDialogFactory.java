/*
 * Shows a list inside a BoxDialog in one of four row styles: plain labels, menu entries with an
 * optional icon, senders with a check mark on one row, or aliases with optional section headers.
 * Each static entry point creates a new factory. That factory builds the dialog, binds a
 * CustomArrayAdapter that calls back into getView, and attaches a ListItemClickListener2. The
 * dialog, list view, row style and selected index are state shared by getView and the click
 * listener.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;

import java.util.List;

/**
 * リストダイアログ
 */
public final class ListDialogFactory extends AdapterDialogBase {

    /**
     * ListItemClickListener2 reads dialog and listView to fetch the tapped item and to dismiss the
     * dialog.
     */
    BoxDialog dialog = null;
    ListView    listView = null;

    /** 種別 */
    private int mType = 0;
    /** 選択アイテムの位置 */
    private int mSelIndex = -1;
    /** ビュータイプ */
    private int viewType = 0;

    /**
     * Row style 0: each item must be a LabeledItem.
     */
    public static BoxDialog showSingleChoice(final Context context, final List items, final OnItemSelectedListener listener) {
        return new ListDialogFactory().buildDialog(context, items, 0, listener);
    }

    /**
     * Row style 1: each item is cast to AccountEntry.
     */
    public static BoxDialog showMenu(final Context context, final List items, final OnItemSelectedListener listener) {
        return new ListDialogFactory().buildDialog(context, items, 1, listener);
    }

    /**
     * Row style 2 with SenderItem rows. selIndex is the position to mark; -1 matches no position,
     * so no row is marked.
     */
    public static BoxDialog showSenderList(final Context context, final List items, final int selIndex, final OnItemSelectedListener listener) {
        ListDialogFactory factory = new ListDialogFactory();
        factory.mSelIndex = selIndex;
        return factory.buildDialog(context, items, 2, listener);
    }

    /**
     * Row style 3 with AliasItem rows; mSelIndex stays -1.
     */
    public static BoxDialog showAliasList(final Context context, final List items, final OnItemSelectedListener listener) {
        ListDialogFactory factory = new ListDialogFactory();
        return factory.buildDialog(context, items, 3, listener);
    }

    /**
     * ダイアログの生成
     * @param context
     * @param items     リスト要素
     * @param type      要素種別
     * @param listener  リスナ
     * @return
     */
    private BoxDialog buildDialog(final Context context, final List items, final int type, final OnItemSelectedListener listener) {
        // The dialog must exist before rows are drawn, because getView takes its inflater from it.
        dialog = new DialogBuilder(context, R.layout.dialog_list_select).create();
        // Set before the adapter is attached, so getView picks the matching row layout from the
        // first row on.
        viewType = type;

        // Rows are drawn by getView below through CustomArrayAdapter, not by ArrayAdapter from
        // this layout id.
        ListAdapter adapter = createAdapter(context, R.layout.cell_dialog_single_list_item, items);
        listView = (ListView)dialog.findViewById(android.R.id.list);
        // If the layout has no list view, the dialog is dismissed and null is returned, so callers
        // must check the result.
        if (listView == null) {
            dialog.dismiss();
            return null;
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener2(this, listener));
        return dialog;
    }

    /**
     * レイアウトの読み込み
     * @param adapter アダプター
     * @param nPos     アダプターの位置
     * @param nConvertView リサイクルビュー(nullの場合、生成する)
     * @return 生成/読による取ビュー
     */
    @Override
    protected final View getView(ListAdapter adapter, int nPos, View nConvertView) {
        Object data;
        View view;
        view = nConvertView;
        LayoutInflater inflater;
        inflater = dialog.getLayoutInflater();

        switch (viewType) {
            case 0:
            {
                // A recycled view is reused as is; viewType is fixed for this factory, so recycled
                // rows always have the layout expected here.
                if (view == null) {
                    view = inflater.inflate(R.layout.cell_dialog_single_list_item, null);
                }
                TextView    itemLabel;
                itemLabel = (TextView)view.findViewById(R.id.title_name);
                data = adapter.getItem(nPos);
                if (data != null) {
                    // A null item leaves the old text in a recycled row.
                    itemLabel.setText(((LabeledItem)data).label);
                }
            }
            break;
            case 1:
            {
                if (view == null) {
                    view = inflater.inflate(R.layout.cell_dialog_menu_list_item, null);
                }
                ImageView itemStatus;
                itemStatus = (ImageView)view.findViewById(R.id.status_icon);

                TextView    titleName;
                titleName = (TextView)view.findViewById(R.id.title_name);
                data = adapter.getItem(nPos);
                // There is no null check here, so every item in a menu list must be a non-null
                // AccountEntry.
                final AccountEntry account = (AccountEntry)data;
                // An icon of -1 hides the image with INVISIBLE, which keeps its space, so titles
                // line up with rows that do show an icon.
                if (account.icon != (-1)) {
                    itemStatus.setBackgroundResource(account.icon);
                    itemStatus.setVisibility(View.VISIBLE);
                } else {
                    itemStatus.setVisibility(View.INVISIBLE);
                }
                titleName.setText(account.title);
            }
            break;
            case 2:
            {
                if (view == null) {
                    view = inflater.inflate(R.layout.cell_dialog_sender_list_item, null);
                }
                ImageView itemStatus;
                itemStatus = (ImageView)view.findViewById(R.id.checked_icon);

                TextView    displayName;
                displayName = (TextView)view.findViewById(R.id.display_name);
                TextView    textAddress;
                textAddress = (TextView)view.findViewById(R.id.email_address);
                data = adapter.getItem(nPos);
                // The check drawable is set on every bind; only its visibility follows the
                // selection. For example, with selIndex 2, row 2 shows the mark and rows 0, 1 and
                // 3 hide it.
                itemStatus.setBackgroundResource(R.drawable.ind_default);
                if (data != null) {
                    if (mSelIndex == nPos) {
                        itemStatus.setVisibility(View.VISIBLE);
                    } else {
                        itemStatus.setVisibility(View.INVISIBLE);
                    }
                    displayName.setText(((SenderItem)data).displayName);
                    textAddress.setText(((SenderItem)data).emailAddress);
                }
            }
            break;
            case 3:
            {
                TextView    sectionTitle;
                TextView    displayName;
                TextView    emailAddres;
                AliasItem item;

                if (view == null) {
                    view = inflater.inflate(R.layout.cell_dialog_alias_list_item, null);
                }
                sectionTitle = (TextView)view.findViewById(R.id.section_title);
                displayName = (TextView)view.findViewById(R.id.display_name);
                emailAddres = (TextView)view.findViewById(R.id.email_address);
                item = (AliasItem)adapter.getItem(nPos);
                if (item != null) {
                    // A null or empty section hides the header with GONE, so it takes no space;
                    // only rows with a section show a header.
                    if (!TextUtils.isEmpty(item.section)) {
                        sectionTitle.setVisibility(View.VISIBLE);
                        sectionTitle.setText(item.section);
                    } else {
                        sectionTitle.setVisibility(View.GONE);
                    }
                    displayName.setText(item.displayName);
                    emailAddres.setText(item.emailAddress);
                }
            }
            // Style 3 falls through to here and just breaks. An unknown viewType returns the
            // convert view unchanged, which may be null.
            default:
                break;
        }
        return view;
    }
};
