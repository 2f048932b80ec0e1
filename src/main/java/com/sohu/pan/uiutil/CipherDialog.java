/*
 * Shows a four-digit lock-code keypad in a dialog and runs one of four flows chosen by CipherType:
 * setting a new code, checking the stored code to unlock, changing it, or turning the lock off.
 * The nested Builder inflates the layout, binds each key to a CipherOnClickLisntener, and keeps
 * two sets of digits as fields: the typed ones and a saved set. Each digit press goes to imputNum,
 * which fills the next empty slot. On the fourth press it hands off to checkImput, which compares
 * against SaveData, or to imputEnd, which needs the code entered twice. Resets, dismissal and
 * logout are posted with a 150 ms delay so the fourth dot is drawn first.
 */
package com.sohu.pan.uiutil;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.pan.R;
import com.sohu.pan.activity.AbstractAC1;
import com.sohu.pan.activity.CipherSettingActivity;
import com.sohu.pan.activity.Setting;
import com.sohu.pan.constants.CipherType;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.util.Log;
import com.sohu.pan.util.Mapplication;

/**
 * 密码键盘Dialog
 */
public class CipherDialog extends Dialog {

	public CipherDialog(Context context, int theme) {
		super(context, theme);
	}

	public CipherDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;
		private CipherDialog dialog; // 密码键盘Dialog
		private CipherType cipherType;
		/**
		 * Static, so it is shared by every Builder: the two-argument constructor records the type,
		 * and the one-argument constructor reuses the type from the most recent two-argument
		 * construction.
		 */
		private static CipherType lastCipherType;
		private boolean isFirstSetting;
		private Integer firstCipher; // 第一位密码(输入)
		private Integer secondCipher; // 第二位密码(输入)
		private Integer thirdCipher; // 第三位密码(输入)
		private Integer fourthCipher; // 第四位密码(输入)
		/**
		 * The saved digits hold either the code read from SaveData during a check or the first
		 * entry of a new code awaiting confirmation; a null first saved digit means no first entry
		 * is pending.
		 */
		private Integer saveFirstCipher; // 第一位密码(存储)
		private Integer saveSecondCipher; // 第二位密码(存储)
		private Integer saveThridCipher; // 第三位密码(存储)
		private Integer saveFourthCipher; // 第四位密码(存储)
		private TextView cipherOne; // 第一位密码
		private TextView cipherTwo; // 第二位密码
		private TextView cipherThree;// 第三位密码
		private TextView cipherFour;// 第四位密码
		private TextView cliperText;
		private TextView cipher_check_content;
		private TextView oneKey;
		private TextView twoKey;
		private TextView threeKey;
		private TextView fourKey;
		private TextView fiveKey;
		private TextView sixKey;
		private TextView sevenKey;
		private TextView eightKey;
		private TextView nineKye;
		private TextView zeroKey;
		private TextView cancelKey;
		private TextView deleteKey;
		private TextView title;
		private boolean dialogType;
		private TextView cipher_content;
		private RelativeLayout cliper_title_rl;
		private RelativeLayout cliper_title_noremal_rl;
		private RelativeLayout check_cipher_title_rl;
		private RelativeLayout cipher_panel_rl;
		private TextView back;
		private TextView forget;
		/**
		 * Stays false in MODIFY until the old code has been verified; after that, the next four
		 * digits are treated as the new code.
		 */
		private boolean modifyChecked;
		private RelativeLayout forget_bottom_rl;
		private TextView forget_cipher_bottom;
		private RelativeLayout forget_cipher_submit;
		private RelativeLayout forget_submit;
		private RelativeLayout forget_cancel;
		private TextView ic_back;

		/**
		 * If no Builder has yet been built with a type, cipherType is null here.
		 */
		public Builder(Context context) {
			this.context = context;
			cipherType = lastCipherType;
		}

		public Builder(Context context, CipherType type) {
			this.context = context;
			cipherType = type;
			lastCipherType = type;
		}

		public CipherDialog create() {
			CipherDialog mDialog = null;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			View layout;
			// All three branches build the same dialog. Any exception in this block, including a
			// null cipherType reaching the switch, is logged and makes create return null before
			// any view lookup.
			try {
				switch (cipherType) {
				case SETTING:
					dialog = new CipherDialog(context, R.style.DialogNoBlack);
					layout = inflater.inflate(R.layout.cipher_dialog, null);
					dialog.addContentView(layout, new ViewGroup.LayoutParams(layout.getWidth(), layout.getHeight()));
					break;
				case CHECK:
					dialog = new CipherDialog(context, R.style.DialogNoBlack);
					layout = inflater.inflate(R.layout.cipher_dialog, null);
					dialog.addContentView(layout, new ViewGroup.LayoutParams(layout.getWidth(), layout.getHeight()));
					break;
				default:
					dialog = new CipherDialog(context, R.style.DialogNoBlack);
					layout = inflater.inflate(R.layout.cipher_dialog, null);
					dialog.addContentView(layout, new ViewGroup.LayoutParams(layout.getWidth(), layout.getHeight()));
					break;
				}
			} catch (Exception e) {
				if (e != null && e.getMessage() != null) {
					Log.i("create", e.getMessage());
				}
				return mDialog;
			}

			// Every view field used by the flow methods is assigned here. Each key's listener is
			// given its own view id, and its onClick switches on that id.
			cliper_title_rl = (RelativeLayout) layout.findViewById(R.id.cliper_title_rl);
			forget = (TextView) layout.findViewById(R.id.forget_cipher);
			cipher_check_content = (TextView) layout.findViewById(R.id.cipher_check_content);
			title = (TextView) layout.findViewById(R.id.cipher_title);
			cipherOne = (TextView) layout.findViewById(R.id.one_cipher);
			cipherTwo = (TextView) layout.findViewById(R.id.tow_cipher);
			cipherThree = (TextView) layout.findViewById(R.id.three_cipher);
			cipherFour = (TextView) layout.findViewById(R.id.four_cipher);
			cipher_content = (TextView) layout.findViewById(R.id.cipher_content);

			oneKey = (TextView) layout.findViewById(R.id.one);
			oneKey.setOnClickListener(new CipherOnClickLisntener(R.id.one));

			twoKey = (TextView) layout.findViewById(R.id.two);
			twoKey.setOnClickListener(new CipherOnClickLisntener(R.id.two));

			threeKey = (TextView) layout.findViewById(R.id.three);
			threeKey.setOnClickListener(new CipherOnClickLisntener(R.id.three));

			fourKey = (TextView) layout.findViewById(R.id.four);
			fourKey.setOnClickListener(new CipherOnClickLisntener(R.id.four));

			fiveKey = (TextView) layout.findViewById(R.id.five);
			fiveKey.setOnClickListener(new CipherOnClickLisntener(R.id.five));

			sixKey = (TextView) layout.findViewById(R.id.six);
			sixKey.setOnClickListener(new CipherOnClickLisntener(R.id.six));

			sevenKey = (TextView) layout.findViewById(R.id.seven);
			sevenKey.setOnClickListener(new CipherOnClickLisntener(R.id.seven));

			eightKey = (TextView) layout.findViewById(R.id.eight);
			eightKey.setOnClickListener(new CipherOnClickLisntener(R.id.eight));

			nineKye = (TextView) layout.findViewById(R.id.nine);
			nineKye.setOnClickListener(new CipherOnClickLisntener(R.id.nine));

			zeroKey = (TextView) layout.findViewById(R.id.zero);
			zeroKey.setOnClickListener(new CipherOnClickLisntener(R.id.zero));

			cancelKey = (TextView) layout.findViewById(R.id.cancle_cliper);
			cancelKey.setOnClickListener(new CipherOnClickLisntener(R.id.cancle_cliper));

			deleteKey = (TextView) layout.findViewById(R.id.remove_cliper);
			deleteKey.setOnClickListener(new CipherOnClickLisntener(R.id.remove_cliper));

			ic_back = (TextView) layout.findViewById(R.id.ic_back);
			ic_back.setOnClickListener(new CipherOnClickLisntener(R.id.ic_back));
			
			forget_cipher_submit = (RelativeLayout) layout.findViewById(R.id.forget_cipher_submit_content);
			forget_submit = (RelativeLayout) layout.findViewById(R.id.dialog_submit_Re);
			forget_cancel = (RelativeLayout) layout.findViewById(R.id.dialog_cance_rel);
			check_cipher_title_rl = (RelativeLayout) layout.findViewById(R.id.check_cipher_title_rl);
			cipher_panel_rl = (RelativeLayout) layout.findViewById(R.id.cipher_panel_rl);
			cliper_title_noremal_rl = (RelativeLayout) layout.findViewById(R.id.cliper_title_noremal_rl);
			forget_bottom_rl = (RelativeLayout) layout.findViewById(R.id.forget_bottom_rl);
			forget_cipher_bottom = (TextView) layout.findViewById(R.id.forget_cipher_bottom);

			if (dialog != null) {
				dialog.setContentView(layout);
			}
			// initialization dereferences the views looked up above, so it must run after them.
			initialization();
			mDialog = dialog;
			return mDialog;
		}

		/**
		 * Fills slots in order one to four and marks each dot as selected. Once all four are
		 * filled, further presses change nothing until a reset clears them. For example, pressing
		 * 3 with two digits already typed sets thirdCipher to 3.
		 */
		private void imputNum(Integer num) {
			if (firstCipher == null) {
				firstCipher = num;
				cipherOne.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password_selected));
			} else if (secondCipher == null) {
				secondCipher = num;
				cipherTwo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password_selected));
			} else if (thirdCipher == null) {
				thirdCipher = num;
				cipherThree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password_selected));
			} else if (fourthCipher == null) {
				fourthCipher = num;
				cipherFour.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password_selected));
				// 判断是否为设置密码
				if (cipherType == CipherType.SETTING) {
					imputEnd();
					// 判断是否为输入开锁密码
				} else if (cipherType == CipherType.CHECK) {
					checkImput();
					// 判断是否为修改密码时验证密码，第二次为修改密码
				} else if (cipherType == CipherType.MODIFY) {
					// In MODIFY the first full entry is checked against the old code, and later
					// entries go through the enter-twice path.
					if (!modifyChecked) {
						checkImput();
					} else {
						imputEnd();
					}
					// 判断是否为关闭密码锁
				} else if (cipherType == CipherType.CLOSE) {
					checkImput();
				}
			}
		}

		/*
		 * 验证提交的密码
		 */
		private void checkImput() {
			// Loads the stored code into the saved fields. In MODIFY they keep these values until
			// the delayed reset in modifyCheckSuccess nulls them, which lets imputEnd then treat
			// the next entry as a first entry.
			saveFirstCipher = SaveData.getInstance().getFirstCipher(context);
			saveSecondCipher = SaveData.getInstance().getSecondCipher(context);
			saveThridCipher = SaveData.getInstance().getThirdCipher(context);
			saveFourthCipher = SaveData.getInstance().getFourthCipher(context);
			// The code matches only if all four positions are equal; otherwise the failure counter
			// path runs.
			if (saveFirstCipher == firstCipher && saveSecondCipher == secondCipher
					&& saveThridCipher == thirdCipher && saveFourthCipher == fourthCipher) {
				openCipherSuccess();
			} else {
				openCipherUnsuccess();
			}
		}

		/**
		 * 提交输入的密码
		 */
		private void imputEnd() {
			// The first full entry is moved into the saved fields and the typed slots are cleared
			// at once. The dots are reset later, by secondImput.
			if (saveFirstCipher == null) {
				saveFirstCipher = firstCipher;
				saveSecondCipher = secondCipher;
				saveThridCipher = thirdCipher;
				saveFourthCipher = fourthCipher;
				firstCipher = null;
				secondCipher = null;
				thirdCipher = null;
				fourthCipher = null;
				// The second full entry is compared against the saved one: a match persists it,
				// and a mismatch clears both sets so the user starts again from the first entry.
				postDelaySecondImput();
			} else {
				if (saveFirstCipher == firstCipher && saveSecondCipher == secondCipher
						&& saveThridCipher == thirdCipher && saveFourthCipher == fourthCipher) {
					saveCipher();
				} else {
					Toast.makeText(context, "两次密码不一致，请重新输入", Toast.LENGTH_LONG).show();
					if (cipherType == CipherType.SETTING) {
						cipher_check_content.setText("请输入密码");
					} else if (cipherType == CipherType.MODIFY) {
						cipher_check_content.setText("请输入新密码");
					}
					postDelayRemoveAll();
				}
			}
		}

		/**
		 * 删除步骤
		 */
		private void remove() {
			// Clears only the highest filled slot, giving backspace behaviour; it does nothing
			// when no digit has been typed.
			if (fourthCipher != null) {
				fourthCipher = null;
				cipherFour.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			} else if (thirdCipher != null) {
				thirdCipher = null;
				cipherThree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			} else if (secondCipher != null) {
				secondCipher = null;
				cipherTwo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			} else if (firstCipher != null) {
				firstCipher = null;
				cipherOne.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			}
		}

		/**
		 * 删除首输入方法
		 */
		private void removeFirstImput() {
			// Clears the four typed slots and their dots at once but leaves the saved digits
			// untouched, unlike removeAll.
			fourthCipher = null;
			cipherFour.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			thirdCipher = null;
			cipherThree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			secondCipher = null;
			cipherTwo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			firstCipher = null;
			cipherOne.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
		}

		/**
		 * 延时删除所有已输入密码
		 */
		private void postDelayRemoveAll() {
			// The reset is posted on the fourth dot's view, so nothing is cleared if that view was
			// never found. The 150 ms delay keeps the just-filled fourth dot visible.
			if (cipherFour != null) {
				cipherFour.postDelayed(new Runnable() {
					@Override
					public void run() {
						fourthCipher = null;
						cipherFour.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
						thirdCipher = null;
						cipherThree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
						secondCipher = null;
						cipherTwo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
						firstCipher = null;
						cipherOne.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
						saveFirstCipher = null;
						saveSecondCipher = null;
						saveThridCipher = null;
						saveFourthCipher = null;
					}

				}, 150);
			}
		}

		/**
		 * 删除所有已输入密码
		 */
		private void removeAll() {
			fourthCipher = null;
			cipherFour.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			thirdCipher = null;
			cipherThree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			secondCipher = null;
			cipherTwo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			firstCipher = null;
			cipherOne.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			saveFirstCipher = null;
			saveSecondCipher = null;
			saveThridCipher = null;
			saveFourthCipher = null;
		}

		/*
		 * 数据保存
		 */
		private void saveCipher() {
			// Writes the confirmed digits, marks the lock as enabled and resets the failure count
			// before closing the dialog.
			SaveData.getInstance().setFirstCipher(context, saveFirstCipher);
			SaveData.getInstance().setSecondCipher(context, saveSecondCipher);
			SaveData.getInstance().setThirdCipher(context, saveThridCipher);
			SaveData.getInstance().setFourthCipher(context, saveFourthCipher);
			SaveData.getInstance().setHasCipher(context, true);
			SaveData.getInstance().setChickCipherTimes(context, 0);
			postDelayedClose();
			// In SETTING, context must be a Setting activity, because it is cast so that
			// checkCipher can be called on it.
			if (cipherType == CipherType.MODIFY) {
				Toast.makeText(context, "密码锁已修改", Toast.LENGTH_LONG).show();
			}else if(cipherType == CipherType.SETTING){
				((Setting) context).checkCipher();
			}
		}

		/*
		 * 验证密码成功的动作
		 */
		private void openCipherSuccess() {
			// CHECK resets the failure count and closes. CLOSE removes the lock. MODIFY moves on
			// to entering the new code.
			if (cipherType == CipherType.CHECK) {
				SaveData.getInstance().setChickCipherTimes(context, 0);
				postDelayedClose();
			} else if (cipherType == CipherType.CLOSE) {
				postDelayedCloseSuccess();
			} else if (cipherType == CipherType.MODIFY) {
				cipher_content.setVisibility(View.VISIBLE);
				modifyCheckSuccess();
			}
		}

		/*
		 * 延迟关闭，并注销本地密码
		 */
		private void postDelayedCloseSuccess() {
			// Context must be a CipherSettingActivity, because it is finished after the stored
			// code is cleared and the lock flag is turned off.
			if (cipherFour != null) {
				cipherFour.postDelayed(new Runnable() {
					@Override
					public void run() {
						clearCipher();
						SaveData.getInstance().setHasCipher(context, false);
						dialog.dismiss();
						((CipherSettingActivity) context).finish();
					}
				}, 150);
			}
		}

		/*
		 * 关闭dialog
		 */
		private void postDelayedClose() {
			// Only dismisses the dialog; no stored data is changed.
			if (cipherFour != null) {
				cipherFour.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				}, 150);
			}
		}

		/**
		 * 验证密码失败的动作
		 */
		private void openCipherUnsuccess() {
			// times is the number of tries left, counting this one. With a stored count of 0,
			// times is 5: the toast says 4 retries remain and the count becomes 1. Counts 1 and 2
			// behave the same way. At a count of 3, times is 2, so the last-try warning is shown
			// and the count becomes 4. The next failure gives times 1 and logs out, so the fifth
			// wrong entry in a row triggers logout.
			Integer times = 5 - SaveData.getInstance().getChickCipherTimes(context);
			if (times > 2) {
				Toast.makeText(context, "密码错误，还可以重试" + (times - 1) + "次。", Toast.LENGTH_LONG).show();
				SaveData.getInstance().setChickCipherTimes(context, 6 - times);
				postDelayRemoveAll();
			} else if (times == 2) {
				Toast.makeText(context, "还可以尝试最后一次，若再次输错，将退出登录并取消密码锁", Toast.LENGTH_LONG).show();
				SaveData.getInstance().setChickCipherTimes(context, 6 - times);
				postDelayRemoveAll();
			} else {
				postDelayedLogOut();
			}
		}

		/*
		 * 退出登陆
		 */
		private void postDelayedLogOut() {
			// Context must extend AbstractAC1; it receives the dialog so it can handle both logout
			// and dismissal.
			if (cipherFour != null) {
				cipherFour.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 数据置空
						clearCipher();
						((AbstractAC1) context).forgetCipherLogOut(dialog);
					}
				}, 150);
			}
		}

		/**
		 * 数据清除
		 */
		private void clearCipher() {
			// Writes -1 to each stored digit and resets the counter, then clears both typed and
			// saved digits in memory and restores the prompt for SETTING or MODIFY.
			SaveData.getInstance().setChickCipherTimes(context, 0);
			SaveData.getInstance().setFirstCipher(context, -1);
			SaveData.getInstance().setSecondCipher(context, -1);
			SaveData.getInstance().setThirdCipher(context, -1);
			SaveData.getInstance().setFourthCipher(context, -1);
			if (cipherType == CipherType.SETTING) {
				cipher_check_content.setText("请输入密码");
			} else if (cipherType == CipherType.MODIFY) {
				cipher_check_content.setText("请输入新密码");
			}
			removeAll();
		}

		/*
		 * 修改密码时验证旧密码成功后的后续动作
		 */
		private void modifyCheckSuccess() {
			// The saved fields still hold the old code here. The delayed reset nulls them, so the
			// next entry counts as the first entry of the new code.
			modifyChecked = true;
			postDelayRemoveAll();
			if (cipherType == CipherType.SETTING) {
				cipher_check_content.setText("请输入密码");
			} else if (cipherType == CipherType.MODIFY) {
				cipher_check_content.setText("请输入新密码");
			}
		}

		/**
		 * 延时并提示再次输入，提交密码验证
		 */
		private void postDelaySecondImput() {

			// Like the other delayed actions, this is skipped if the fourth dot view is null.
			if (cipherFour != null) {
				cipherFour.postDelayed(new Runnable() {
					@Override
					public void run() {
						secondImput();
					}
				}, 150);
			}
		}

		/**
		 * 第二次输入
		 */
		private void secondImput() {
			// Only the dots and the prompt change here, because imputEnd has already cleared the
			// typed digits.
			cipherOne.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			cipherTwo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			cipherThree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			cipherFour.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.password));
			cipher_check_content.setText("请再次输入密码");
		}

		private void initialization() {
			// Adjusts the shared layout to the dialog type. CHECK uses a separate title bar,
			// background and bottom forget link, while CLOSE and MODIFY show the forget link at
			// the top.
			switch (cipherType) {
			case SETTING:
				forget.setVisibility(View.GONE);
				break;
			case CHECK:
				cipher_content.setVisibility(View.GONE);
				cliper_title_noremal_rl.setVisibility(View.GONE);
				check_cipher_title_rl.setVisibility(View.VISIBLE);
				cipher_panel_rl.setBackgroundColor(context.getResources().getColor(R.color.cipher_check_bg));
				forget_bottom_rl.setVisibility(View.VISIBLE);
				forget_cipher_bottom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						forget_cipher_submit.setVisibility(View.VISIBLE);
					}
				});
				break;
			case CLOSE:
				title.setText(context.getString(R.string.close_cipher));
				cipher_content.setVisibility(View.GONE);
				forget.setVisibility(View.VISIBLE);
				break;
			case MODIFY:
				title.setText(context.getString(R.string.modify_cipher));
				cipher_content.setVisibility(View.GONE);
				forget.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

			// These three listeners are bound for every type. Forget opens a confirmation panel,
			// submitting it hands the dialog to the hosting AbstractAC1 for logout, and cancelling
			// hides the panel.
			forget.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					forget_cipher_submit.setVisibility(View.VISIBLE);
				}
			});
			forget_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((AbstractAC1) context).forgetCipherLogOut(dialog);
				}
			});
			forget_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					forget_cipher_submit.setVisibility(View.GONE);
				}
			});

		}

		class CipherOnClickLisntener implements android.view.View.OnClickListener {
			/**
			 * Holds the view id passed at construction, not the id of the clicked view, and is
			 * unboxed by the switch in onClick.
			 */
			Integer ItemId = null;

			public CipherOnClickLisntener(int ItemId) {
				this.ItemId = ItemId;
			}

			@Override
			public void onClick(View v) {
				// Maps the ten digit ids to digits 0–9, the remove key to backspace, and both the
				// back and cancel keys to the same exit action.
				switch (ItemId) {
				case R.id.one:
					imputNum(1);
					break;
				case R.id.two:
					imputNum(2);
					break;
				case R.id.three:
					imputNum(3);
					break;
				case R.id.four:
					imputNum(4);
					break;
				case R.id.five:
					imputNum(5);
					break;
				case R.id.six:
					imputNum(6);
					break;
				case R.id.seven:
					imputNum(7);
					break;
				case R.id.eight:
					imputNum(8);
					break;
				case R.id.nine:
					imputNum(9);
					break;
				case R.id.zero:
					imputNum(0);
					break;
				case R.id.remove_cliper:
					remove();
					break;
				case R.id.ic_back:
					// SETTING, MODIFY and CLOSE just close the dialog, while CHECK exits to the
					// login screen, so the unlock check cannot be dismissed without leaving.
					if (cipherType == CipherType.SETTING || cipherType == CipherType.MODIFY
							|| cipherType == CipherType.CLOSE) {
						postDelayedClose();
					} else if (cipherType == CipherType.CHECK) {
						// 退出到登录界面
						Mapplication.getInstance().exitToLogin();
					}
					break;
				case R.id.cancle_cliper:
					if (cipherType == CipherType.SETTING || cipherType == CipherType.MODIFY
							|| cipherType == CipherType.CLOSE) {
						postDelayedClose();
					} else if (cipherType == CipherType.CHECK) {
						// 退出到登录界面
						Mapplication.getInstance().exitToLogin();
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
