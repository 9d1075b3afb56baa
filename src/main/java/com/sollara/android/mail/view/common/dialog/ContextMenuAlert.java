/*
 * Builds a context menu from labelled entries and reports the chosen one to a ContextMenuCallback.
 * Callers add entries, then attach the listener from getContextMenuListener to a view. Each time
 * the menu opens, the listener rebuilds it from the current entry list and the stored title. A
 * click is matched back to its entry by item id, and that entry's callback id and tag are passed
 * on.
 */
package com.sollara.android.mail.view.common.dialog;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import java.util.Vector;

public class ContextMenuAlert {
	
	/**
	 * One menu row: the label shown, the callback id and tag passed to the callback, and the menu
	 * item id used to find the row on click.
	 */
	private class MenuEntry {
		CharSequence label;
		int callbackId;
		Object tag;
		int itemId;
	}
	
	public interface ContextMenuCallback {
		public void ContextMenuCB(int callbackId, Object data);
	}

	private ContextMenuCallback callback = null;
	private View.OnCreateContextMenuListener createMenuListener;
	private String title;
	private Vector<MenuEntry> items = new Vector<MenuEntry>();
	
	//----------------------------------------
	// 생성자
	//----------------------------------------
	public ContextMenuAlert(ContextMenuCallback callback, String title) {
		this.callback = callback;
		this.title = title;
		
		createMenuListener = new View.OnCreateContextMenuListener() {
		    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		    	int cnt;
		    	MenuEntry item;
		    	
		    	menu.setHeaderTitle(ContextMenuAlert.this.title);
		        cnt = ContextMenuAlert.this.items.size();
		        for (int i=0; i < cnt; i++) {
		        	item = ContextMenuAlert.this.items.get(i);
		        	menu.add(0, item.itemId, 0, item.label).setOnMenuItemClickListener(menuItemListener);
		        }
		    }
		};
	}
	
	//----------------------------------------
	// add 아이템
	//----------------------------------------
	public void add(int callbackId, Object tag, String label) {
		
    	MenuEntry entry;
    	// The item id is the list size before the add, so ids run 0, 1, 2 and restart at 0 after
    	// clear(). For example, the third add gets itemId 2.
    	int itemId = items.size();
    	
    	entry = new MenuEntry();
    	entry.callbackId = callbackId;
    	entry.tag = tag;
		entry.label = label;
		entry.itemId = itemId;
		
		items.add(entry);
	}
	
	/**
	 * Scans every entry and calls back for any whose itemId matches. Ids are unique within the
	 * list, so one call results. Returning true marks the click as handled.
	 */
	private MenuItem.OnMenuItemClickListener menuItemListener = new MenuItem.OnMenuItemClickListener() {
	    public boolean onMenuItemClick(MenuItem item) {
	    	MenuEntry entry;
	    	int cnt;
	    	int itemId = item.getItemId();
	    	
	    	cnt = items.size();
	    	for (int i=0; i < cnt; i++) {
	    		entry = items.get(i);
	    		if(itemId == entry.itemId) {
	    			callback.ContextMenuCB(entry.callbackId, entry.tag);
	    		}
	    	}
	    	
	        return true;
	    }
	};

	//----------------------------------------
	// 아이템 초기화
	//----------------------------------------
	public void clear() {
		// The next time the menu opens it is built from the emptied list, and new ids start again
		// at 0.
		items.clear();
	}
	
	//----------------------------------------
	// ContextMenuListener
	//----------------------------------------
	public View.OnCreateContextMenuListener getContextMenuListener() {
		return createMenuListener;
	}
}
