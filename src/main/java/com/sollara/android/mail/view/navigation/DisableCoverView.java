/*
 * Lays an inflated overlay over its children. While blocked, it swallows every touch so the views
 * beneath get none, and it asks the parent drawer to close its submenu when the finger lifts.
 * block() sets the overlay's visibility and the blocked flag together. setParent() supplies the
 * drawer that receives the close request.
 */
package com.sollara.android.mail.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sollara.android.mail.R;

public class DisableCoverView extends FrameLayout
{
	
	FrameLayout coverView = null;
	Context context;
	
	private boolean blocked = false;
	private NavigationDrawerFragment parentDrawer = null;
	
	public DisableCoverView(Context context)
	{
		super(context);
		this.context = context;
		inflateCoverView();
	}
	
	private void inflateCoverView()
	{
		// Inflating with a null root drops the layout root's own layout_ attributes, so addView
		// gives the overlay FrameLayout's default full-size parameters.
		addView(coverView = (FrameLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.disable_cover_view, null));
	}
	
	
	public void block( boolean block)
	{
		if( block )
        {
			blocked = true;
			coverView.setVisibility( View.VISIBLE );
        }
		else
        {
			blocked = false;
			coverView.setVisibility( View.GONE );
        }
	}
	
	
	/**
	 * 가려진 상태에서는 터치를 모두 가로채고, 손을 뗄 때 서브메뉴를 닫는다.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		int action = ev.getActionMasked();
		
		// Returning true for every action, not only ACTION_UP, keeps the whole gesture away from
		// the children; with no parent set, the lift is simply consumed.
		if( blocked )
		{
			if( action == MotionEvent.ACTION_UP  )
			{
				if( parentDrawer != null )
				{
					parentDrawer.closeSubMenu();
				}
			}
			return true;
		}
		return super.dispatchTouchEvent(ev); 
	}
	
	
	public void setParent( NavigationDrawerFragment parentDrawer ) 
	{
		this.parentDrawer = parentDrawer;
	}
		
	
	public DisableCoverView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		inflateCoverView();
	}

	public DisableCoverView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		inflateCoverView();
	}
	
}
