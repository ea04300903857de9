/*
 * Provides an on-screen keypad that shows a caller-supplied array of key labels in a grid. Key
 * taps go to an OnKeyboardListener, and so do taps on separate delete, again and save views.
 * Nothing is inflated in the constructors: setKeyboardKeys stores the keys and only then builds
 * the layout and wires the handlers. The listener can be set at any time, because every handler
 * reads it when the tap happens.
 */
package com.renvovan.soeasypay.business.chargeup.view.impl.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovan.soeasypay.R;

public class Keyboard extends RelativeLayout {

	/**
	 * Stays null until a listener is set, and every handler checks for null, so taps before that
	 * are silently dropped.
	 */
	private OnKeyboardListener listener;

	private Context context;

	/**
	 * Holds the copy made in setKeyboardKeys, and the adapter reads it on every call.
	 */
	private String[] keys;

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return keys.length;
		}

		@Override
		public Object getItem(int position) {
			return keys[position];
		}

		@Override
		public long getItemId(int position) {
			// The grid position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_keyboard, parent, false);
				// The ViewHolder constructor stores itself as the view's tag, which is why its
				// result is not kept here but read back below.
				new ViewHolder(convertView);
			}

			holder = (ViewHolder) convertView.getTag();
			String key = keys[position];
			holder.keyText.setText(key);
			// An empty label marks a filler cell: it gets the plain background instead of the
			// pressable one, and taps on it are ignored.
			if (TextUtils.isEmpty(key)) {
				holder.keyText.setBackgroundResource(R.drawable.keyboard_bg_nor);
			} else {
				holder.keyText.setBackgroundResource(R.drawable.selector_keyboard_key_bg);
			}
			return convertView;
		}
	};

	static class ViewHolder {

		private TextView keyText;

		public ViewHolder(View itemView) {
			keyText = (TextView) itemView.findViewById(R.id.tv_keyboard_keys);

			itemView.setTag(this);
		}

	}

	private GridView gridView;

	public Keyboard(Context context) {
		this(context, null);
	}

	public Keyboard(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Keyboard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	private void setupItemClickListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String key = keys[position];
				if (listener != null && position >= 0 && (!TextUtils.isEmpty(key))) {
					// The middle dot key is reported as a decimal point
					if ("·".equalsIgnoreCase(key)) {
						key = ".";
					}
					// The index is the grid position and is not changed by the dot substitution: a
					// "·" at position 9 arrives as onKeyPressed(9, ".").
					listener.onKeyPressed(position, key);
				}
			}
		});
	}

	private void initViews() {
		// Using this as the root attaches the inflated layout to the keyboard itself, so the
		// returned view is this keyboard.
		View view = View.inflate(context, R.layout.view_keyboard, this);
		gridView = (GridView) view.findViewById(R.id.gv_keyboard);
		gridView.setAdapter(adapter);
		setupItemClickListener();

		view.findViewById(R.id.fl_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDeleteClick();
				}
			}
		});

		view.findViewById(R.id.tv_again).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAgainClick();
				}
			}
		});

		view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSaveClick();
				}
			}
		});
	}

	public void setKeyboardKeys(String[] keys) {
		// The clone keeps later changes to the caller's array out of the grid.
		this.keys = keys.clone();
		// Views are built here rather than in a constructor, so the keyboard shows nothing until
		// keys are supplied.
		initViews();
	}

	public void setOnClickKeyboardListener(OnKeyboardListener listener) {
		this.listener = listener;
	}

	public interface OnKeyboardListener {

		void onKeyPressed(int index, String key);

		void onDeleteClick();

		void onSaveClick();

		void onAgainClick();

	}

}
