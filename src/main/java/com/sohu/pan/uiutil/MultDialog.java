/*
 * Builds a CustomDialog whose body is one of two item layouts, chosen by a SettingDialogType held
 * in a static field of the nested Builder. Callers chain setters that record strings and ItemClick
 * handlers for up to five numbered rows, then call create. create inflates the layout for the type
 * and attaches each recorded handler to its row view. Because the type is static, the value given
 * to the two-argument constructor is shared by every Builder, including ones later made with the
 * one-argument constructor. MultDialog itself only forwards its two constructors to Dialog.
 */
package com.sohu.pan.uiutil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.sohu.pan.R;
import com.sohu.pan.api.SohupanBiz.ItemClick;
import com.sohu.pan.constants.MessageLocation;
import com.sohu.pan.constants.SettingDialogType;

public class MultDialog extends Dialog {

	public MultDialog(Context context) {  
		super(context);
	}

	public MultDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private RelativeLayout messageViewOne;
		private RelativeLayout messageViewTow;
		private RelativeLayout messageViewThree;
		
		private RelativeLayout messageViewFive;
		private RelativeLayout messageViewFour;

		private Context context;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		private String messageOne;
		private String messageTow;
		private String messageThird;
		
		private String messageFive;
		private String messageFour;
		
		private ItemClick itemClickOne;
		private ItemClick itemClickTow;
		private ItemClick itemClickThree;
		
		private ItemClick itemClickFive;
		private ItemClick itemClickFour;
		private DialogInterface.OnClickListener itemOnClickListener;

		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * Static, so it outlives any one Builder: a Builder made with only a Context still uses
		 * the last type any Builder was given, and until one is set, create returns null.
		 */
		private static SettingDialogType settingDialogType;

		public Builder(Context context) {
			this.context = context;
		}
		/**
		 * Writes the static type, so the value applies to every Builder, existing or later, until
		 * another call to this constructor replaces it.
		 */
		public Builder(Context context,SettingDialogType settingDialogType) {
			this.context = context;
			Builder.settingDialogType=settingDialogType;
		}
		/**
		 * Set a Dialog message from String and its click handler
		 * at the given position
		 * 
		 * @param message
		 * @param messageNums
		 * @param itemClick
		 * @return
		 */
		public Builder setMessage(String message,MessageLocation messageNums,ItemClick itemClick) {
			// messageNums must not be null, since switching on a null enum throws
			// NullPointerException. A second call for the same location overwrites both the text
			// and the handler of that slot.
			switch (messageNums) {
			case FIRST:
				this.messageOne= message;
				this.itemClickOne=itemClick;
				break;
			case SECOND:
				this.messageTow=message;
				this.itemClickTow=itemClick;
				break;
			case THIRD:
				this.messageThird=message;
				this.itemClickThree=itemClick;
				break;
			case FOURTH:
				this.messageFour=message;
				this.itemClickFour=itemClick;
				break;
			case FIVETH:
				this.messageFive=message;
				this.itemClickFive=itemClick;
				break;
			default:
				break;
			}
			return this;
		}
		/**
		 * Same slot mapping as the three-argument overload, but only the handler changes; the text
		 * already stored for that slot stays.
		 */
		public Builder setMessage(MessageLocation messageNums,ItemClick itemClick) {
			switch (messageNums) {
			case FIRST:
				this.itemClickOne=itemClick;
				break;
			case SECOND:
				this.itemClickTow=itemClick;
				break;
			case THIRD:
				this.itemClickThree=itemClick;
				break;
			case FOURTH:
				this.itemClickFour=itemClick;
				break;
			case FIVETH:
				this.itemClickFive=itemClick;
				break;
			default:
				break;
			}
			return this;
		}

		public Builder setSingleChoiceItems(String[] items, OnClickListener itemListener) {
			this.itemOnClickListener=itemListener;
			// Array positions map onto slots one higher: items[1] fills the first message,
			// items[2] the second, up to items[5], while items[0] and anything past index 5 are
			// not stored. For a four-item array, slots one to three get items[1] to items[3], and
			// the fourth and fifth slots keep their earlier values.
			for (int i = 0; i < items.length; i++) {
				switch (i) {
				case 1:
					this.messageOne=items[i];
					break;
				case 2:
					this.messageTow=items[i];
					break;
				case 3:
					this.messageThird=items[i];
					break;
				case 4:
					this.messageFour=items[i];
					break;
				case 5:
					this.messageFive=items[i];
					break;

				default:
					break;
				}
			}
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			// getText returns a CharSequence, so the cast needs the resource to be a plain,
			// unstyled string; a styled string would not be a String.
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the 
		 * view that can be customized
		 * in the dialog
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			// Same String cast as setTitle(int): the resource must hold plain text.
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Returns null when no type is set or the type is neither SHAREWITHMM nor SHAREOUTMM. In
		 * that case no row handlers are wired either, since each one needs a non-null layout.
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the
			// custom Theme
			View layout=null;
			CustomDialog dialog=null;
			if (settingDialogType != null)
			switch (settingDialogType) {
			// SHAREWITHMM uses the five-row layout and SHAREOUTMM the four-row one, both with the
			// R.style.Dialog theme.
			case SHAREWITHMM:
				dialog = new CustomDialog(context, R.style.Dialog);
				layout=inflater.inflate(R.layout.dialog_five_item, null);
				dialog.addContentView(layout, new LayoutParams(layout.getWidth(), layout.getHeight()));
				break;
			case SHAREOUTMM:
				dialog = new CustomDialog(context, R.style.Dialog);
				layout=inflater.inflate(R.layout.dialog_four_item, null);
				dialog.addContentView(layout, new LayoutParams(layout.getWidth(), layout.getHeight()));
				break;
			default:
				break;
			}
			// Copied into a final local so the anonymous row listeners below can capture it. Every
			// row handler receives this dialog, with BUTTON_NEGATIVE as the which value.
			final CustomDialog dialogBeChoised=dialog;
			// A row is made clickable only when a handler was recorded for its slot, and its id
			// must be present in the layout inflated for the chosen type.
			if (itemClickOne!=null && layout!=null) {
				messageViewOne=(RelativeLayout) layout.findViewById(R.id.messageone);
				messageViewOne.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickOne.onClick(dialogBeChoised, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			if (itemClickTow!=null && layout!=null) {
				messageViewTow=(RelativeLayout) layout.findViewById(R.id.messagetow);
				messageViewTow.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickTow.onClick(dialogBeChoised, DialogInterface.BUTTON_NEGATIVE);
					} 
				});
			} 
			if (itemClickThree!=null && layout!=null) {
				messageViewThree=(RelativeLayout) layout.findViewById(R.id.messagethree);
				messageViewThree.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickThree.onClick(dialogBeChoised, DialogInterface.BUTTON_NEGATIVE);
					} 
				});
			}
			// The fifth slot is wired before the fourth; the order has no effect, because each row
			// gets its own listener.
			if (itemClickFive!=null && layout!=null) {
				messageViewFive=(RelativeLayout) layout.findViewById(R.id.messagefive);
				messageViewFive.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickFive.onClick(dialogBeChoised, DialogInterface.BUTTON_NEGATIVE);
					} 
				});
			}
			if (itemClickFour!=null && layout!=null) {
				messageViewFour=(RelativeLayout) layout.findViewById(R.id.messagefour);
				messageViewFour.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickFour.onClick(dialogBeChoised, DialogInterface.BUTTON_NEGATIVE);
					} 
				});
			}

			// Sets the inflated layout as the dialog content after the rows are wired, so the
			// listeners set above are on the views that end up shown.
			if (dialogBeChoised!=null) {
				dialogBeChoised.setContentView(layout);
			}
			return dialogBeChoised;
		}
	}
}
