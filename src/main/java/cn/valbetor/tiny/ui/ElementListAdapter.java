/*
 * Adapts a list of TML elements for a list or spinner, drawing each one as a TextView whose
 * alignment, padding, font size, colors and text come from the element's render style and its
 * caption attribute. Items are appended with addItem, which notifies observers. Both getView and
 * getDropDownView go through bindView, using the same layout resource given to the constructor.
 * The style fields hold whichever item was bound last, so they are scratch state shared by every
 * bind, not per-item data.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valbetor.tiny.css.render.Background;
import cn.valbetor.tiny.css.render.Border;
import cn.valbetor.tiny.css.render.Color2;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.css.render.Insets;
import cn.valbetor.tiny.css.render.Style;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ElementListAdapter extends BaseAdapter
{
	/**
	 * Backing list, an ArrayList created by the constructor; positions from the list widget index
	 * straight into it, and only addItem adds to it.
	 */
	private List items;
	/**
	 * Both layout ids are set by init to the one resource passed to the constructor, so normal
	 * rows and drop-down rows look the same.
	 */
	private int resourceId;
	private int dropDownResourceId;
	private LayoutInflater inflater;
	/**
	 * Zero means the inflated root view is itself the TextView; any other value is looked up as a
	 * child id.
	 */
	private int textViewId;
	private boolean autoNotify;
	/**
	 * These four fields are overwritten from the item's style on every bindView call, so outside a
	 * bind they describe the last bound item.
	 */
	protected Background background = null;
	protected Font font = null;
	protected Color2 color = null;
	private int textAlign = -1;

	private TmlElement element;

	private Context context;

	/**
	 * Constructs an adapter that shows TML elements as text items
	 * inflated from the given layout resource.
	 */
	public ElementListAdapter(Context context, TmlElement element, int resourceId)
	{
		this.textViewId = 0;
		this.autoNotify = true;
		this.element = element;
		this.context = context;
		// Starts with an empty list and text view id 0, so each row layout's root must be a
		// TextView.
		init(context, resourceId, 0, new ArrayList());
	}

	/**
	 * Inflates a new view only when there is none to recycle, then sets every styled property from
	 * the item at position, so a reused row takes on the new item's look.
	 */
	private View bindView(int position, View convertView, ViewGroup parent,
			int resource, boolean dropDown)
	{
		View view;
		if (convertView == null)
		{
			view = inflater.inflate(resource, parent, false);
		}
		else
		{
			view = convertView;
		}
		TextView text;
		try
		{
			if (textViewId == 0)
			{
				text = (TextView) view;
			}
			else
			{
				text = (TextView) view.findViewById(textViewId);
			}
		}
		catch (ClassCastException e)
		{
			// Raised when the root view, or the child found by textViewId, is some other kind of
			// view than a TextView.
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView",
					e);
		}

		text.setLayoutParams(new AbsListView.LayoutParams(
			AbsListView.LayoutParams.MATCH_PARENT,
			AbsListView.LayoutParams.MATCH_PARENT));

		TmlElement item = (TmlElement) getItem(position);
		Style state = item.getRenderState();
		font = state.getFont();
		color = state.getColor();
		background = state.getBackground();
		textAlign = state.getTextAlign();
		int gravity = text.getGravity();
		// 0: left, 1: center, 2: right
		if (textAlign == 0)
		{
			// Left alignment keeps the horizontal bits and centers vertically, then keeps those
			// vertical bits and sets LEFT; for example TOP|RIGHT becomes RIGHT|CENTER_VERTICAL,
			// then CENTER_VERTICAL|LEFT.
			gravity = (gravity&Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
			gravity = (gravity&Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
			text.setGravity(gravity);
		}
		if (textAlign == 1)
		{
			text.setGravity(Gravity.CENTER);
		}
		if (textAlign == 2)
		{
			// Same two steps as the left case with RIGHT, so TOP|LEFT ends as
			// CENTER_VERTICAL|RIGHT.
			gravity = (gravity&Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
			gravity = (gravity&Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
			text.setGravity(gravity);
		}
		AbsListView.LayoutParams l = (AbsListView.LayoutParams)text.getLayoutParams();

		Insets maigin = item.getRenderState().getMarginInsets();
		Insets padding = item.getRenderState().getPaddingInsets();
		Border border = item.getRenderState().getBorder();
		// Corner radii are added to the padding side by side, and each part is truncated
		// separately, so a left padding of 4.7 and a left radius of 3.9 give 4 + 3 = 7 pixels.
		if (padding != null)
		{
			if (border != null && border.radii != null)
			{
				Insets radii = border.radii;
				text.setPadding(
					(int)padding.getLeft() + (int)radii.getLeft(),
					(int)padding.getTop() + (int)radii.getTop(),
					(int)padding.getRight() + (int)radii.getRight(),
					(int)padding.getBottom() + (int)radii.getBottom());
			}
			else
			{
				text.setPadding(
					(int)padding.getLeft(),
					(int)padding.getTop(),
					(int)padding.getRight(),
					(int)padding.getBottom());
			}
		}
		else if (border != null && border.radii != null)
		{
			Insets radii = border.radii;
			text.setPadding(
				(int)radii.getLeft(),
				(int)radii.getTop(),
				(int)radii.getRight(),
				(int)radii.getBottom());
		}
		if (font != null)
		{
			// The style size is in pixels; it is converted to dip and passed to the one-argument
			// setTextSize, which reads its value as sp.
			text.setTextSize(DensityUtil.px2dip(context, font.getSize()));
		}

		if (color != null)
		{
			text.setTextColor(color.getArgb());
		}
		else
		{
			// Black text here and a white background below are set when the style has none, so a
			// recycled row never keeps the colors of the item it showed before.
			text.setTextColor(Color2.BLACK_ALIAS.getArgb());
		}

		if (background != null && background.color != null)
		{
			text.setBackgroundColor(background.color.getArgb());
		}
		else
		{
			text.setBackgroundColor(Color2.WHITE_ALIAS.getArgb());
		}
		if (item.getAttribute("caption") != null)
		{
			text.setText(item.getAttribute("caption"));
		}
		else
		{
			// Empty text likewise clears the caption a recycled row showed earlier.
			text.setText("");
		}
		return view;
	}

	private void init(Context context, int resource, int textViewResourceId,
			List objects)
	{
		this.inflater = ((LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		dropDownResourceId = resource;
		resourceId = resource;
		items = objects;
		this.textViewId = textViewResourceId;
	}

	/**
	 * Appends the element and, while autoNotify is true, notifies observers so the list redraws
	 * with the new row.
	 */
	public void addItem(TmlElement item) {
		items.add(item);

		if (autoNotify) {
			notifyDataSetChanged();
		}
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount()
	{
		return items.size();
	}

	/**
	 * @see android.widget.SpinnerAdapter#getDropDownView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return bindView(position, convertView, parent, dropDownResourceId, true);
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position)
	{
		// The id is just the row position, not anything taken from the element.
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return bindView(position, convertView, parent, resourceId, false);
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		// autoNotify is set back to true after every notification, so each later addItem also
		// notifies.
		autoNotify = true;
	}
}
