/*
 * Builds the app's styled dialogs through a Builder: setters collect a title, a content view and
 * the texts and listeners for two buttons, and create() turns them into a CustomDialog. create()
 * first picks a layout for the dialog type and fills in the title, then binds the cancel and
 * submit TextViews of that layout to the stored listeners. The dialog type either comes from the
 * two-argument Builder constructor or is reused from the last one set, through a static field
 * shared by all Builders.
 */
package com.sohu.pan.uiutil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.pan.R;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.util.Log;

public class CustomDialog extends Dialog {

	/**
	 * create() always uses this theme constructor, with R.style.Dialog.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	@SuppressWarnings("unused")
	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Collects the dialog settings through chained setters, each of which returns this. None of
	 * them touches a view; views are only inflated and bound when create() runs.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		/**
		 * OnClickListener resolves to DialogInterface.OnClickListener, inherited through Dialog.
		 * Each listener is called with the built dialog and either BUTTON_POSITIVE or
		 * BUTTON_NEGATIVE.
		 */
		private OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		/**
		 * Static, so it holds the last type set by the two-argument constructor; the one-argument
		 * constructor starts from that value. Each Builder keeps its own copy in dialogType. If none
		 * was ever set, the switch in create() throws and create() returns null.
		 */
		private static SettingDialogType settingDialogType;
		private SettingDialogType dialogType;

		/**
		 * Gets its type from the static settingDialogType, so it relies on an earlier two-argument
		 * Builder having set one.
		 */
		public Builder(Context context) {
			this.context = context;
			this.dialogType = Builder.settingDialogType;
		}
		
		public Builder(Context context, SettingDialogType settingDialogType) {
			this.context = context;
			// Also stores the type statically, so later one-argument Builders reuse it.
			Builder.settingDialogType = settingDialogType;
			this.dialogType = settingDialogType;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			// Resolves the resource id to text through the context; the cast expects plain,
			// unstyled text.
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
		 * Set the Dialog content view
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public CustomDialog create() {
			// Works in two stages: the switch picks a layout and sets the title, then the shared
			// steps below look up dialog_cancel and dialog_foler_submit by id. Any layout used
			// here must contain those views whenever the matching button text is set.
			CustomDialog dialog = null;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = null;
			try {
				// DELETE, COLLECTION, EXIT, NET3G and HOWTOSHOWVIEDO inflate custom_dialog;
				// GOOGLEVERSION and VERSION each inflate their own check_version layout.
				switch (dialogType) {
				case DELETE:
					dialog = new CustomDialog(context, R.style.Dialog);
					layout = inflater.inflate(R.layout.custom_dialog, null);

					// The freshly inflated layout has not been measured, so getWidth() and
					// getHeight() are 0 here. setContentView at the end installs the same layout
					// as the dialog's content.
					dialog.addContentView(layout, new ViewGroup.LayoutParams(layout.getWidth(), layout.getHeight()));
					((TextView) layout.findViewById(R.id.dialog_title_content)).setText(title);
					
					break;
				case COLLECTION:
					dialog = new CustomDialog(context, R.style.Dialog);
					layout = inflater.inflate(R.layout.custom_dialog, null);

					dialog.addContentView(layout, new ViewGroup.LayoutParams(layout.getWidth(), layout.getHeight()));
					((TextView) layout.findViewById(R.id.dialog_title_content)).setText(title);
					
					// falls through: the dialog is built again as for EXIT
				case EXIT:
					dialog = new CustomDialog(context, R.style.Dialog);
					layout = inflater.inflate(R.layout.custom_dialog, null);

					dialog.addContentView(layout, new ViewGroup.LayoutParams(layout.getWidth(), layout.getHeight()));
					((TextView) layout.findViewById(R.id.dialog_title_content)).setText(title);
					
					break;
				case GOOGLEVERSION:
					dialog = new CustomDialog(context, R.style.Dialog);
					layout = inflater.inflate(R.layout.check_version_dialog_google, null);

					dialog.addContentView(layout, new ViewGroup.LayoutParams(layout.getWidth(), layout.getHeight()));
					((TextView) layout.findViewById(R.id.dialog_title_content)).setText(title);
					
					break;
				case VERSION:
					dialog = new CustomDialog(context, R.style.Dialog);
					layout = inflater.inflate(R.layout.check_version_dialog, null);

					dialog.addContentView(layout, new ViewGroup.LayoutParams(layout.getWidth(), layout.getHeight()));
					((TextView) layout.findViewById(R.id.dialog_title_content)).setText(title);
					
					break;
				case NET3G:
					dialog = new CustomDialog(context, R.style.Dialog);
					layout = inflater.inflate(R.layout.custom_dialog, null);

					dialog.addContentView(layout, new ViewGroup.LayoutParams(layout.getWidth(), layout.getHeight()));
					((TextView) layout.findViewById(R.id.dialog_title_content)).setText(title);
					
					break;
				case HOWTOSHOWVIEDO:
					dialog = new CustomDialog(context, R.style.Dialog);
					layout = inflater.inflate(R.layout.custom_dialog, null);

					dialog.addContentView(layout, new ViewGroup.LayoutParams(layout.getWidth(), layout.getHeight()));
					((TextView) layout.findViewById(R.id.dialog_title_content)).setText(title);
					
					break;
				}
			} catch (Exception e) {
				if ((e != null) && (e.getMessage() != null))
					Log.i("create", e.getMessage());
				// Any failure while building, including an inflation error, gives null instead of
				// a dialog, so callers must check the result.
				return null;
			}
			// When no negative text was set, this step is skipped: the layout keeps its own cancel
			// text and this builder attaches no click handling.
			if (negativeButtonText != null) {
				((TextView) layout.findViewById(R.id.dialog_cancel)).setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					// Copied into a final local because the anonymous listener can only capture
					// final variables, and dialog is reassigned in the switch.
					final CustomDialog dialog1 = dialog;
					((TextView) layout.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// This only forwards the click; dismissing the dialog is left to the
							// listener.
							negativeButtonClickListener.onClick(dialog1, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}

			if (positiveButtonText != null) {
				Log.i("positiveButtonText", "positiveButtonText" + positiveButtonText);
				((TextView) layout.findViewById(R.id.dialog_foler_submit)).setText(positiveButtonText);
				if (positiveButtonClickListener != null) {

					Log.i("negativeButtonClickListener", "negativeButtonClickListener" + negativeButtonClickListener);
					// Same final-copy reason as dialog1, for the submit button.
					final CustomDialog d = dialog;

					((TextView) layout.findViewById(R.id.dialog_foler_submit)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(d, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}
			// dialog is set only when a switch case matched.
			if (dialog != null)
				dialog.setContentView(layout);
			return dialog;
		}

	}

}
