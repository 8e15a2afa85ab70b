/*
 * Static helpers show loading and alert dialogs and start activities. A ViewHelper instance wraps
 * an Activity or a Fragment and works on views under a base view: it marks empty required fields,
 * reads and sets text, wires click listeners to the fragment, enables or hides views and replaces
 * fragments. init resolves the base view and context lazily; several methods call it themselves,
 * but toast, closeIme, addTextWarn(TextView), setViewVisibility and setOnClickListenerById use the
 * fields as they are, so init must have run before them. The click-wiring and fragment methods
 * need the Fragment constructor.
 */
package org.lorrerex.library.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.Serializable;

import org.lorrerex.library.R;

public class ViewHelper {
	private Context mContext;
	private View mBaseView;
    private Activity mActivity;
    private Fragment mFragment;

    public static ProgressDialog startloadingdialog(Context context) {
		return ProgressDialog.show(context, "", context.getString(R.string.loading), true);
	}

    public static ProgressDialog startloadingdialog(Context context, int resId) {
		return ProgressDialog.show(context, "", context.getString(resId), true);
	}

    public static void ShowAlertDialog(Context context, String title, String message) {
        // With both button ids 0 the dialog shows a single negative button labelled OK.
        ShowAlertDialog(context, title, message, 0, 0, null);
    }

    public static void ShowAlertDialog(Context context, String title, String message,
			int posid, int neutralid) {
        ShowAlertDialog(context, title, message, posid, neutralid, null);
	}

    public static void ShowAlertDialog(Context context, String title, String message,
			int posid, int neutralid, final DialogInterface.OnClickListener l) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		if (posid != 0) {
			builder.setPositiveButton(posid, l);
		}
		if (neutralid != 0) {
			builder.setNeutralButton(neutralid, l);
		}
		// Example: posid set and neutralid 0 gives that positive button plus Cancel as the
		// negative one; all buttons share the same listener.
		if (posid == 0 && neutralid == 0) {
			builder.setNegativeButton(android.R.string.ok, l);
		} else {
			builder.setNegativeButton(android.R.string.cancel, l);
		}
		// Dismissing with back or an outside tap reaches the listener as BUTTON_NEGATIVE, so
		// callers see it the same as pressing OK or Cancel.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (l != null) {
					l.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}

			}
		});
		builder.show();
	}

    public static void startActivity(Context context, Class<?> cls) {
    	context.startActivity(new Intent().setClass(context, cls));
	}
	@Deprecated
    public ViewHelper(Activity mActivity) {
        this.mActivity = mActivity;
    }

	@Deprecated
    public ViewHelper(Fragment mFragment) {
    	this.mFragment = mFragment;
    }

	public boolean checkTextWarn(TextView tv) {
		// An empty field gets the warning hint and icon plus focus and returns false; a filled one
		// has its marker cleared and returns true.
		if (tv != null && tv.length() == 0) {
			addTextWarn(tv);
			tv.requestFocus();
			return false;
		}
		removeTextWarn(tv);
		return true;
	}

	public boolean checkTextWarn(int resId) {
    	init();
		return checkTextWarn(mBaseView.findViewById(resId));
	}

	public void addTextWarn(int resId) {
    	init();
		addTextWarn(mBaseView.findViewById(resId));
	}

	public void addTextWarn(TextView tv) {
		// The hint shows only while the field is empty; the key icon sits at the right edge.
		tv.setHint(R.string.fillhint);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
				.getResources().getDrawable(R.drawable.ic_bullet_key_permission), null);
	}

	public void removeTextWarn(TextView tv) {
		tv.setHint("");
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	public void closeIme(EditText et) {
		((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	public String getTextByid(int viewId) {
    	init();
		TextView tv = mBaseView.findViewById(viewId);
		// An empty field yields null rather than an empty string.
		if (tv.getText().length() == 0) {
			return null;
		}
		return tv.getText().toString();
	}

	public void setTextByid(int viewId, String text) {
		// A null text leaves the view unchanged; the base view is resolved only when not yet set.
		if (text != null) {
            if (mBaseView == null) {
                init();
            }
			TextView textView = mBaseView.findViewById(viewId);
			textView.setText(text);
		}
	}

	public void toast(int resid) {
		toast(mContext.getString(resid));
	}

	public void toast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
	}

	public void init(ViewGroup mBaseView) {
    	// A non-null argument always replaces the base view; otherwise the first call picks the
    	// activity's content view or the fragment's root, and later calls keep what is set.
    	if (mBaseView != null) {
    		this.mBaseView = mBaseView;
    	}
    	if (this.mBaseView == null)
            if (mFragment == null) {
                this.mBaseView = mActivity.findViewById(android.R.id.content);
            } else {
                this.mBaseView = mFragment.getView();
                // Only in the fragment case is the whole tree wired to the fragment, once, when
                // the base view is first resolved.
                addViewGroupOnClickListener((ViewGroup) this.mBaseView);
            }
    	if (this.mContext == null)
            if (mFragment == null) {
                // The context is resolved once and then kept, taken as the base context of the
                // host activity.
                this.mContext = mActivity.getBaseContext();
            } else {
                this.mContext = mFragment.getActivity().getBaseContext();
            }
    }

	public void init() {
		init(null);
	}

	public void addViewGroupOnClickListener() {
		addViewGroupOnClickListener((ViewGroup) mBaseView);
	}

    public void setOnClickListenerById(int id) {
		// The fragment is cast to View.OnClickListener, so it must implement that interface.
		mBaseView.findViewById(id).setOnClickListener((View.OnClickListener) mFragment);
	}

    public void addViewGroupOnClickListener(ViewGroup mBaseView) {
		int i = 0, n = mBaseView.getChildCount();
		View v;
		for (; i < n; i++) {
			v = mBaseView.getChildAt(i);
			try {
				// Buttons are always rewired; other views only when they have no listener yet,
				// except below JELLY_BEAN, where every child is set. The empty catch swallows
				// failures such as a fragment that is not a listener, and the walk goes on.
				if (v instanceof Button 
						|| Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || !v.hasOnClickListeners()) {
					v.setOnClickListener((View.OnClickListener) mFragment);
				}
			} catch (Exception e) {
			}
			if (v instanceof ViewGroup) {
				addViewGroupOnClickListener((ViewGroup) v);
			}
		}
	}

    public void fixSwipeRefreshLayoutScroll(SwipeRefreshLayout swipeRefreshLayout, ViewGroup mBaseView) {
		int i = 0, n = mBaseView.getChildCount();
		View v;
		for (; i < n; i++) {
			v = mBaseView.getChildAt(i);
			try {
				if (v instanceof ScrollView) {
					// A ScrollView is also a ViewGroup, so it both gets the scroll listener and is
					// walked for nested ones.
					fixSwipeRefreshLayoutScroll(swipeRefreshLayout, (ScrollView) v);
				}
			} catch (Exception e) {
			}
			if (v instanceof ViewGroup) {
				fixSwipeRefreshLayoutScroll(swipeRefreshLayout, (ViewGroup) v);
			}
		}
	}

    public void setViewGroupEnable(boolean enable, ViewGroup mBaseView) {
		int i = 0, n = mBaseView.getChildCount();
		View v;
		for (; i < n; i++) {
			v = mBaseView.getChildAt(i);
			// The root group itself is left as it is; only its descendants change.
			v.setEnabled(enable);
			if (v instanceof ViewGroup) {
				setViewGroupEnable(enable, (ViewGroup) v);
			}
		}
	}

    public void setViewVisibility(int id, boolean visible) {
		mBaseView.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

    public void setFragment(Fragment fragment) {
    	setFragment(fragment, false, null, 0);
	}

    public void setFragment(Fragment fragment, boolean backStack) {
    	setFragment(fragment, backStack, null, 0);
	}

    public void setFragment(Fragment fragment, boolean backStack, Serializable tag) {
    	setFragment(fragment, backStack, tag, 0);
	}

    public void setFragment(Fragment fragment, int containerId) {
    	setFragment(fragment, false, null, containerId);
	}

    public void setFragment(Fragment fragment, boolean backStack, Serializable tag, int containerId) {
    	if (containerId == 0) {
    		// Id 0 means replace inside the container that holds the wrapped fragment, found
    		// through that fragment's id.
    		containerId = mFragment.getId();
    	}
        FragmentTransaction fragmentTransaction = mFragment.getFragmentManager().beginTransaction();
        if (tag != null) {
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // The tag is added to the fragment's arguments, keeping any it already had; a String
            // tag also becomes the transaction tag.
            bundle.putSerializable("tag", tag);
            fragment.setArguments(bundle);
        }
        fragmentTransaction.replace(containerId, fragment, tag instanceof String ? (String) tag : null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (backStack) {
            // The entry is unnamed, so back pops this replace.
            fragmentTransaction.addToBackStack(null);
        }
    	fragmentTransaction.commit();
    }

	public static void fixSwipeRefreshLayoutScroll(final SwipeRefreshLayout mRefreshLayout,
			final ScrollView scrollView) {
		scrollView.getViewTreeObserver()
				.addOnScrollChangedListener(
						new ViewTreeObserver.OnScrollChangedListener() {

							@Override
							public void onScrollChanged() {
								// 设置是否可以进行下拉刷新
								mRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
							}
						});
	}

}
