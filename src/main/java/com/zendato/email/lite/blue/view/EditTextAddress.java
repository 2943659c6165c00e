/*
 * Address-entry view that turns typed text into a row-wrapped set of address chips placed before a
 * single input field. Text is parsed by addInputAddress and parseAndAddAddress, which validate it
 * and call addAddress. addAddress creates a TextView chip tagged with an AddressItem, flows it
 * left to right (wrapping when the screen width runs out) and moves the edit field after it
 * through layoutEditField. The removal methods and relayoutAddresses recompute chip positions in
 * list order, since each position derives from the previous chip's stored one. addressViews backs
 * getAddresses, validation and the marking queries, and sizes come from resources loaded in
 * onFinishInflate.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.util.KeyboardUtils;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Iterator;

public class EditTextAddress extends RelativeLayout {
	protected ThemeManager resourceUtils;
	
	// Text appearance
	private int editorWidthMargin;
	private int itemWidthMargin;
	private int itemHeightMargin;
	int itemTextColor;
	int itemBackgroundColor;
	private int itemHeight;
	/**
	 * This default of 10 and the 15f text size below are replaced by resource values in
	 * onFinishInflate, so they only apply to chips measured before inflation finishes.
	 */
	private int itemTextMargin = 10;
	private float textSize = 15f;
	
	/**
	 * Subtracted on both sides from the screen width in getAvailableWidth, but only in landscape.
	 */
	private int horizontalMargin = 0;
	
	RelativeLayout addressesLayout = null;	
	private LinearLayout editLayout = null;
	EditText inputField = null;
	
	String hintText = null;
	Button contactsButton = null;
	/**
	 * Chip TextViews in display order; each view's tag is its AddressItem, whose position is what
	 * the next chip's position is computed from. The add, remove and relayout methods keep this
	 * list and the children of addressesLayout in step.
	 */
	ArrayList addressViews = new ArrayList();	
	/**
	 * Top-left margin last given to the edit field by layoutEditField, kept so
	 * placeEditLayout(false) can put the field back after a collapse.
	 */
	private Point editOrigin = new Point(0, 0);
	/**
	 * When true the chips are hidden and the edit field sits at the top-left; setFocused(false)
	 * expands the view again.
	 */
	boolean collapsed = false;
	/**
	 * One-shot flag: when set, the next addAddress keeps the current hint and clears the flag;
	 * otherwise addAddress blanks the hint.
	 */
	boolean skipHint = false;
	/** Set by the composer when it changed the addresses itself. */
	boolean changed = false;
	
	/**
	 * Assigned in onFinishInflate; getAvailableWidth reads it, so positioning any chip after the
	 * first needs inflation to have finished.
	 */
	private Resources resources = null;
	TextWatcher textWatcher = null;
	AddressListener listener = null;
	/**
	 * Each helper listener is built with this instance, so it can reach package-visible fields
	 * such as inputField, addressViews, collapsed and listener.
	 */
	private TextWatcher inputTextWatcher = new AddressTextWatcher(this);
	private TextView.OnEditorActionListener editorActionListener = new AddressEditorActionListener(this);
	private View.OnKeyListener keyListener = new AddressKeyListener(this);
	private View.OnClickListener openClickListener = new OpenContactsClickListener(this);
	private View.OnTouchListener touchListener = new AddressTouchListener(this);
	private View.OnFocusChangeListener focusChangeListener = new AddressFocusChangeListener(this);
	private View.OnClickListener addressClickListener = new AddressClickListener(this);
	private View.OnLongClickListener addressLongClickListener = new AddressLongClickListener(this);
    
    public EditTextAddress(Context aContext, AttributeSet attrs) {
        super(aContext, attrs);
        
        this.resourceUtils = ThemeManager.getInstance();
        
        // Inflates the child layout into this view itself, so the findViewById calls below find
        // the inflated children.
        LayoutInflater inflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.edittext_address, this);
        }
        addressesLayout = (RelativeLayout)findViewById(R.id.layout_addresses);        
        editLayout = (LinearLayout)findViewById(R.id.layout_edit_text);
        inputField = (EditText)findViewById(R.id.edit_text_input);
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.setOnKeyListener(keyListener);
        inputField.setOnEditorActionListener(editorActionListener);
        inputField.setOnTouchListener(touchListener);
        inputField.setOnFocusChangeListener(focusChangeListener);
        inputField.addTextChangedListener(inputTextWatcher);
        // Typed characters pass through AddressInputFilter before the text watcher sees the
        // change.
        inputField.setFilters( new InputFilter[]{ new AddressInputFilter(this) } );
        contactsButton = (Button)findViewById(R.id.btn_open_contect);
        contactsButton.setOnClickListener(openClickListener);
        // The contacts button starts hidden and only showContactsButton reveals it; INVISIBLE
        // keeps the space it takes in the layout.
        contactsButton.setVisibility(EditTextAddress.INVISIBLE);
        contactsButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_add_address_selector));
        hintText = "";
    }
    
    public final void setListener(AddressListener aListener) {
    	listener = aListener;
    }
        
    /**
     * Loads chip metrics from resources after the constructor has run, overwriting the field
     * defaults; the two colors are fixed light greys.
     */
    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		Resources rsc = getResources();
		resources = rsc;
		
		// Text appearance
		editorWidthMargin = (int)(rsc.getDimension(R.dimen.edit_address_editer_width_margin));
		itemTextMargin = (int)(rsc.getDimension(R.dimen.edit_address_item_text_margin));
		itemHeight = (int)(rsc.getDimension(R.dimen.edit_address_item_height));
		itemWidthMargin = (int)(rsc.getDimension(R.dimen.edit_address_item_width_margin));
        itemHeightMargin = (int)(rsc.getDimension(R.dimen.edit_address_item_height_margin));
        // Read as an integer resource rather than a dimension, so setTextSize treats it as scaled
        // pixels.
        textSize = rsc.getInteger(R.integer.edit_address_item_text_size);
        
        // Margin
        horizontalMargin = rsc.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
        
        // Color
        itemTextColor = Color.rgb(220, 220, 220);
        itemBackgroundColor = Color.rgb(240, 240, 240);
	}

	public final void showContactsButton() {
		contactsButton.setVisibility(EditTextAddress.VISIBLE);
	}
    
    /**
     * Recomputes every chip position starting from the first, because computeItemPosition reads
     * the previous chip's stored position; writing each result into the tag before moving on keeps
     * that chain correct.
     */
    public final void relayoutAddresses() {
    	if (!addressViews.isEmpty()) {
    		TextView previous = null;
    		TextView last = null;
    		Iterator iterator = addressViews.iterator();
        	while (iterator.hasNext()) {
        		last = (TextView)iterator.next();
        		Point origin = computeItemPosition(previous, last);
        		
        		((AddressItem)last.getTag()).position = origin;
        		// Copying the current params keeps width and height while replacing the margins,
        		// which act as absolute offsets inside addressesLayout.
        		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(last.getLayoutParams());
        		margin.setMargins(origin.x, origin.y, 0, 0);
        		last.setLayoutParams(new RelativeLayout.LayoutParams(margin));
        		
        		previous = last;
        	}
        	
        	last = getLastItemView();
            if (last != null) {
            	Point lastOrigin = ((AddressItem)last.getTag()).position;
            	// The edit field follows the last chip, whose right edge is its origin x plus its
            	// measured width.
            	layoutEditField(lastOrigin, (lastOrigin.x + last.getMeasuredWidth()));
            }
            
            // Collapsed mode overrides the layout just computed: the chips are hidden and the
            // field is pinned to the top-left.
            if (collapsed) {
            	// Control for collapsed layout
            	addressesLayout.setVisibility(RelativeLayout.GONE);
            	EditTextAddress.this.placeEditLayout(true);
            }
		} else {
        	// With no chips the edit field returns to the top-left corner; a previousRight of 0
        	// means no left gap.
        	layoutEditField(new Point(0, 0), 0);
        }
    }
    
    public final void setChanged(boolean changed) {
    	this.changed = changed;
    }

    public final void setTextWatcher(TextWatcher watcher) {
    	textWatcher = watcher;
    }
    
    public final void setHintResource(int resId) {
    	hintText = getContext().getString(resId);
    	inputField.setHint(hintText);
    }

    /**
     * Also clears the hint, unlike setHintResource; hintText still keeps the last resource string.
     */
    public final void clearInput() {
    	inputField.setText("");
		inputField.setHint("");
    }

	public final boolean isCollapsed() {
		return collapsed;
	}
	
	/**
	 * Passing true forwards to the focus listener with hasFocus false. Passing false only acts
	 * when collapsed: it shows the chips, restores the edit field at editOrigin, focuses it and
	 * empties its text. False while not collapsed does nothing.
	 */
	public final void setFocused(boolean focus) {
		if (focus) {
			focusChangeListener.onFocusChange(inputField, false);
		} else if (collapsed) {
			// Control for collapsed layout
			collapsed = false;
			addressesLayout.setVisibility(RelativeLayout.VISIBLE);
			placeEditLayout(false);
			inputField.requestFocus();
			inputField.setText("");
		}
	}
    
    public final String getInputText() {
    	return inputField.getText().toString();
    }
    
    public final boolean hasNoAddresses() {
    	return addressViews.isEmpty();
    }
    
    /**
     * Checks each chip's displayName with EmailAddress.isValidAddress; an empty list yields true.
     */
    public final boolean areAllValid() {
    	Iterator iterator = addressViews.iterator();
		while (iterator.hasNext()) {
			String address = ((AddressItem)((TextView)iterator.next()).getTag()).displayName;
                		           
			if (!EmailAddress.isValidAddress(address))
				return false;
		}
		
		return true;
    }
    
    /**
     * Returns null rather than an empty array when there are no chips; otherwise one EmailAddress
     * per chip in display order.
     */
    public final EmailAddress[] getAddresses() {
    	if (!addressViews.isEmpty()) {
    		ArrayList addresses = new ArrayList();
    		Iterator iterator = addressViews.iterator();
    		while (iterator.hasNext()) {
    			TextView item = (TextView)iterator.next();
    			AddressItem address = (AddressItem)item.getTag();
				addresses.add(new EmailAddress(address.displayName, address.email));
    		}
    		
    		return (EmailAddress[])addresses.toArray(new EmailAddress[0]);
    	}
    	return null;
    }    
    
    /**
     * Keeps the edit field on the last chip's row while that chip ends at or before half the
     * field's measured width minus editorWidthMargin; otherwise the field drops one itemHeight
     * lower at x 0. Example: width 600 and margin 10 give a threshold of 290, so previousRight 200
     * yields a left margin of 210 on the same row, while 350 moves the field to the next row.
     */
    private void layoutEditField(Point aOrigin, int previousRight) {
    	int width = editLayout.getMeasuredWidth();
    	ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(editLayout.getLayoutParams());
        // Before the first measure pass the measured width is 0, which makes the threshold
        // negative, so any positive previousRight wraps.
        if (previousRight <= 0 || previousRight <= (width / 2 - editorWidthMargin)) {
			margin.setMargins((previousRight == 0? 0 : (editorWidthMargin + previousRight)), aOrigin.y, 0, 0);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margin);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			editLayout.setLayoutParams(params);
		} else {
			margin.setMargins(0, aOrigin.y + itemHeight, 0, 0);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margin);	
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			editLayout.setLayoutParams(params);
		}
        // Recorded for placeEditLayout(false) after a collapse.
        editOrigin.x = margin.leftMargin;
        editOrigin.y = margin.topMargin;
    }
    
    /**
     * True pins the edit field to the top-left for the collapsed view; false restores the margins
     * recorded in editOrigin.
     */
    private void placeEditLayout(boolean forLite) {
    	ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(editLayout.getLayoutParams());
        if (forLite) {
			margin.setMargins(0, 0, 0, 0);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margin);	
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			editLayout.setLayoutParams(params);
		} else {
			margin.setMargins(editOrigin.x, editOrigin.y, 0, 0);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margin);	
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			editLayout.setLayoutParams(params);
		}
    }
    
	/**
	 * Ignores empty input. Any text whose trimmed form equals an existing chip's displayName,
	 * ignoring case, is rejected with a toast. The second argument, when present, becomes the
	 * chip's visible text.
	 */
	public final void addAddress(String aAddress, String aEmail) {
		if (!TextUtils.isEmpty(aAddress)) {
			String newEmail = aAddress.trim();
			
			Iterator iterator = addressViews.iterator();
			while (iterator.hasNext()) {
				AddressItem address = (AddressItem)((TextView)iterator.next()).getTag();
				if (address.displayName.equalsIgnoreCase(newEmail)) {
	                Toast.makeText(getContext(), R.string.message_compose_duplicate_address, Toast.LENGTH_SHORT).show();
	                return;
				}
			}
			
			String displayName = null;
			if (TextUtils.isEmpty(aEmail))
				displayName = newEmail;
			else
				displayName = aEmail.trim();
			
			// The chip is added to addressesLayout before it is measured and positioned, so its
			// margins are set on the params it receives here.
			TextView newItem = new TextView(getContext());
			newItem.setSingleLine(true);
			newItem.setTextSize(textSize);
			newItem.setTextColor(itemTextColor);
			newItem.setGravity(Gravity.CENTER);
			newItem.setEllipsize(TextUtils.TruncateAt.END);
			newItem.setBackgroundResource(R.drawable.bg_address);
			newItem.setText(displayName);
			newItem.setOnClickListener(addressClickListener);
			newItem.setOnLongClickListener(addressLongClickListener);
			addressesLayout.addView(newItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// Measured from the paint's text width, since the new view has not been laid out yet.
			int itemWidth = measureItemWidth(newItem, displayName);
			newItem.getHeight();
			
			TextView previous = getLastItemView();
			Point origin = null;
			if (previous != null) {
				AddressItem tag = (AddressItem)previous.getTag();
				origin = tag.position;
				
				int previousWidth = previous.getMeasuredWidth();
				int previousHeight = previous.getMeasuredHeight();
				
				// The previous chip may not be laid out yet either, so the code falls back to a
				// paint measurement of its tag's email text and to itemHeight.
				if (previousWidth == 0)
					previousWidth = measureItemWidth(previous, tag.email);
				if (previousHeight == 0)
					previousHeight = itemHeight;
				
				int availableWidth = getAvailableWidth(resources.getConfiguration().orientation);
				// Wraps when the space to the right of the previous chip is narrower than the new
				// chip. Example: available width 720 with the previous chip at x 0 and width 300,
				// and a new chip 200 wide, leaves 420, so x becomes 300 plus itemWidthMargin. A
				// chip 450 wide instead wraps to x 0, lowered by previousHeight plus
				// itemHeightMargin.
				if (availableWidth - (origin.x + previousWidth) < itemWidth) {
					origin = new Point(0, origin.y + previousHeight + itemHeightMargin);
				} else {
					origin = new Point(origin.x + previousWidth + itemWidthMargin, origin.y); 
				}
			} else {
				origin = new Point(0, 0);
			}
			
			// Stored before the next addAddress or relayout reads it as the previous position.
			newItem.setTag(new AddressItem(newEmail, displayName, origin));
			layoutEditField(origin, (origin.x + measureItemWidth(newItem, displayName)));
			
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(newItem.getLayoutParams());
			margin.setMargins(origin.x, origin.y, 0, 0);
			newItem.setLayoutParams(new RelativeLayout.LayoutParams(margin));
			
			// Appended only after positioning, so getLastItemView above returned the former last
			// chip.
			addressViews.add(newItem);
			
			if (skipHint) {
				skipHint = false;
			} else {
				inputField.setHint("");
			}
		}
	}
    
    /**
     * Same flow rule as addAddress, but it uses the item's measured width, which is 0 for a chip
     * not yet laid out, so such a chip never forces a wrap.
     */
    private Point computeItemPosition(TextView previous, TextView item) {
    	int itemWidth = item.getMeasuredWidth();
		Point origin = null;
		if (previous != null) {
			AddressItem tag = (AddressItem)previous.getTag();
			origin = tag.position;
			
			int previousWidth = previous.getMeasuredWidth();
			int previousHeight = previous.getMeasuredHeight();
			
			if (previousWidth == 0)
				previousWidth = measureItemWidth(previous, tag.email);
			if (previousHeight == 0)
				previousHeight = itemHeight;
			
			int availableWidth = getAvailableWidth(resources.getConfiguration().orientation);
			if (availableWidth - (origin.x + previousWidth) < itemWidth) {
				origin = new Point(0, origin.y + previousHeight + itemHeightMargin);
			} else {
				origin = new Point(origin.x + previousWidth + itemWidthMargin, origin.y); 
			}
		} else {
			origin = new Point(0, 0);
		}
		return origin;
    }
    
    /**
     * Portrait uses the smaller screen dimension with no margin; landscape uses the larger
     * dimension minus horizontalMargin on each side. Example: a 1080 by 1920 screen gives 1080 in
     * portrait and 1920 minus twice the margin in landscape.
     */
    private int getAvailableWidth(int orientation) {
    	int adjustedWidth = 0;
		DisplayMetrics metrics = resources.getDisplayMetrics();
	    
	    int width = metrics.widthPixels;
	    int height = metrics.heightPixels;
	    
	    if (width < height)
	    	adjustedWidth = width;
	    else
	    	adjustedWidth = height;
	    
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (width >= height)
	    		adjustedWidth = width;
	    	else
	    		adjustedWidth = height;
	    	
	    	adjustedWidth -= horizontalMargin * 2;
		}
		
		return adjustedWidth;
    }
    
    private TextView getLastItemView() {
		int index = addressViews.size() - 1;
		if (index >= 0)
			return (TextView)addressViews.get(index);
		else
			return null;
	}
    
    /**
     * Reads index 0 directly, so callers need at least one chip.
     */
    static AddressItem getFirstAddressItem(EditTextAddress address) {
    	TextView itemView = (TextView)address.addressViews.get(0);
    	return itemView != null ? (AddressItem)itemView.getTag() : null;
    }
    
    /**
     * Removes the view from both the layout and the list so the two stay in step; callers then
     * reposition the edit field.
     */
    private void removeItemView(TextView itemView) {
    	addressesLayout.removeView(itemView);
    	addressViews.remove(itemView);
    }
    
    static AddressItem getAddressItem(TextView itemView) {
    	return (AddressItem)itemView.getTag();
    }
    
    static boolean containsMarkedAddress(EditTextAddress address) {
    	Iterator iterator = address.addressViews.iterator();
		while (iterator.hasNext()) {
			if (((AddressItem)((TextView)iterator.next()).getTag()).selected) {
				return true;
			}
		}
		return false;
    }
    
	/**
	 * Positions of the remaining chips are untouched because the removed chip was last; only the
	 * edit field moves behind the new last chip, or to the origin when none remain.
	 */
	public final void removeLastAddress() {
		TextView item = getLastItemView();
		if (item != null) {
			removeItemView(item);
		}
		
		if (!addressViews.isEmpty()) {
			item = getLastItemView();
			Point lastOrigin = ((AddressItem)item.getTag()).position;
            layoutEditField(lastOrigin, (lastOrigin.x + item.getMeasuredWidth()));
		} else {
        	layoutEditField(new Point(0, 0), 0);
        }
	}
    
    public final void removeMarkedAddresses() {
    	if (!addressViews.isEmpty()) {
        	TextView itemView;
        	TextView previous;
        	
    		// Loops over a snapshot array so removing views from addressViews does not disturb the
    		// loop.
    		TextView[] items = (TextView[])addressViews.toArray(new TextView[0]);
    		for (int i = 0; i < items.length; i++) {
    			itemView = items[i];
    			if (((AddressItem)itemView.getTag()).selected)
    				removeItemView(itemView);
    		}

    		// Survivors are re-flowed in order, because each position depends on the previous
    		// chip's.
    		previous = null;
    		if (!addressViews.isEmpty()) {
    			Iterator iterator = addressViews.iterator();
    		    while (iterator.hasNext()) {
    		        itemView = (TextView) iterator.next();
    		        Point origin = computeItemPosition(previous, itemView);

    		        ((AddressItem)itemView.getTag()).position = origin;
    		        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(itemView.getLayoutParams());
    		        margin.setMargins(origin.x, origin.y, 0, 0);
    		        itemView.setLayoutParams(new RelativeLayout.LayoutParams(margin));

    		        previous = itemView;
    		    }

    		    TextView lastItemView = getLastItemView();
    		    if (lastItemView != null) {
    		        Point lastOrigin = ((AddressItem)lastItemView.getTag()).position;
    		        layoutEditField(lastOrigin, (lastOrigin.x + lastItemView.getMeasuredWidth()));
    		    }
    		} else {
    			layoutEditField(new Point(0, 0), 0);
    		}
    	}
    }
    
    /**
     * Removes only the first chip whose displayName matches ignoring case, then re-flows the rest;
     * when nothing matched, the edit field is still reset to the top-left.
     */
    public final void removeAddress(String aAddress) {
    	TextView itemView;
    	TextView previous;
    	
    	boolean removed = false;
		TextView[] items = (TextView[])addressViews.toArray(new TextView[0]);
		for (int i = 0; i < items.length; i++) {
			itemView = items[i];
			if (aAddress.equalsIgnoreCase(((AddressItem)itemView.getTag()).displayName)) {
				removeItemView(itemView);
				removed = true;
				break;
			}
		}
		
		previous = null;
		if (removed) {
			if (!addressViews.isEmpty()) {
				Iterator iterator = addressViews.iterator();
			    while (iterator.hasNext()) {
			        itemView = (TextView) iterator.next();
			        Point origin = computeItemPosition(previous, itemView);

			        ((AddressItem)itemView.getTag()).position = origin;
			        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(itemView.getLayoutParams());
			        margin.setMargins(origin.x, origin.y, 0, 0);
			        itemView.setLayoutParams(new RelativeLayout.LayoutParams(margin));

			        previous = itemView;
			    }

			    TextView lastItemView = getLastItemView();
			    if (lastItemView != null) {
			        Point lastOrigin = ((AddressItem)lastItemView.getTag()).position;
			        layoutEditField(lastOrigin, (lastOrigin.x + lastItemView.getMeasuredWidth()));
			    }
			} else {
				layoutEditField(new Point(0, 0), 0);
			}
		} else {
        	layoutEditField(new Point(0, 0), 0);
		}
	}
    
    public final boolean hasMarkedAddress() {
    	Iterator iterator = addressViews.iterator();
		while (iterator.hasNext()) {
			if (((AddressItem)((TextView)iterator.next()).getTag()).selected) {
				return true;
			}
		}
		return false;
    }
    
    /**
     * Text width plus itemTextMargin on both sides, with empty text giving 0. Example: 120 px of
     * text with a margin of 10 gives 140.
     */
    private int measureItemWidth(TextView targetView, String aText) {
		if (aText.length() == 0)
			return 0;
		
    	return (int)targetView.getPaint().measureText(aText) + 2 * itemTextMargin;
    }
    
    /**
     * Uses the first quote as the name start, the last quote as both the name end and the address
     * start, and the string length as the address end. For text shaped as quote, name, quote,
     * space, address, the name is the quoted part and the address is the trimmed rest. Success is
     * followed by setFocused(true).
     */
    public final boolean addInputAddress(String aNewAddresses) {
    	int separetorIndex = aNewAddresses.indexOf('"');
        int separetorIndex2 = aNewAddresses.lastIndexOf('"');
		
		boolean restored = parseAndAddAddress(aNewAddresses, separetorIndex, separetorIndex2, separetorIndex2, aNewAddresses.length());
		if (restored) {
			setFocused(true);
			return true;
        }
		
		return false;
    }
    
	/**
	 * The quoted branch needs two distinct quotes; a single quote or none falls to the plain
	 * branch, which validates the whole trimmed text. Invalid input returns false, with an error
	 * toast only when it contains an @. Any exception is logged and its message shown.
	 */
	final boolean parseAndAddAddress(String aNewAddresses, int s1, int e1, int s2, int e2) {
		try {
			String email = null;
			String displayName = null;
			if (s1 >= 0 && e1 >= 0 && s1 < e1) {
				String name = aNewAddresses.substring(s1 + 1, e1);
				String address = aNewAddresses.substring(s2 + 1, e2);
				name = name.replace('"', ' ').trim();
				address = address.replace('"', ' ').trim();
				
				if (!TextUtils.isEmpty(address) && EmailAddress.isValidAddress(address)) {
					email = address;
					if (TextUtils.isEmpty(name))
						displayName = email;
					else
						displayName = name;
				} else {
					if (address.contains("@")) {
						Toast.makeText(getContext(), R.string.message_compose_error_invalid_email, Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			} else {
				String address = aNewAddresses.trim();
				if (EmailAddress.isValidAddress(address)) {
					email = address;
					displayName = address;
				} else {
					if (address.contains("@")) {
						Toast.makeText(getContext(), R.string.message_compose_error_invalid_email, Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			}
			
			// addAddress takes the address first and the visible name second.
			addAddress(email, displayName);
			return true;
		} catch (Exception e) {
			DebugLog.error("EditTextAddress", "addInputAddress - Exception=" + e.getMessage(), e);
			String message = e.getMessage();
			if (!TextUtils.isEmpty(message))
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	
	/**
	 * Hides the soft keyboard if the input field is active for the input method.
	 * @param imm An InputMethodManager instance to interact with.
	 * @return Returns true if the input field was active and the keyboard was hidden, false otherwise.
	 */
	public final boolean hideKeyboard(InputMethodManager imm) {
		if (imm.isActive(inputField)) {
		    KeyboardUtils.hideKeyboard(getContext(), inputField);
		    return true;
		}
		return false;
	}
	
}
