/*
 * Runs a Callable or ProgressCallable on an AsyncTask background thread and hands its result or
 * failure back on the UI thread through Callback objects, optionally behind a progress dialog. The
 * default and resource-id overloads of doAsync resolve a title and message and delegate to the
 * CharSequence overload, while the progress and Sohu variants build their own task inline. Each
 * task follows the same order: set up the dialog in onPreExecute, run the callable in
 * doInBackground while capturing any Throwable into mThrowable, then in onPostExecute dismiss the
 * dialog and call either the success callback or the error callback, or only log when the error
 * callback is null.
 */
package com.sohu.pan.uiutil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.sohu.pan.R;
import com.sohu.pan.exception.CancelledException;
import com.sohu.pan.exception.SohupanException;
import com.sohu.pan.util.Log;
import com.sohu.pan.util.SohupanUtil;

import java.util.concurrent.Callable;

import org.apache.commons.lang.StringUtils;

public class AsyncTaskUtil {
    /**
     * Log tag used by every task these methods create.
     */
    private static String Tag = "AsyncUtil";
    /**
     * do an async task with default title and message, without a progress dialog.
     */
    public static <T> void doAsyncNoPD(final Context context, final Callable<T> pCallable, final Callback<T> pCallback, final Callback<Throwable> pExceptionCallback) {

        // With the dialog off, the resolved default strings go unused and no cancel listener is
        // installed, so pExceptionCallback may be null here; failures are then only logged.
        doAsync(context, R.string.pd_default_tittle, R.string.pd_default_message, false, pCallable,
                pCallback, pExceptionCallback, false);
    }

    /**
     * do an async task with default title and message, showing a cancelable progress dialog.
     */
    public static <T> void doAsync(final Context context, final Callable<T> pCallable, final Callback<T> pCallback, final Callback<Throwable> pExceptionCallback) {

        // Same as the full overload with the default title and message, a visible dialog, and
        // cancel enabled.
        doAsync(context, R.string.pd_default_tittle, R.string.pd_default_message, true, pCallable,
                pCallback, pExceptionCallback, true);
    }

    /**
     * do an async task with specified title and message resources.
     */
    public static <T> void doAsync(final Context context, final int pTittleResID, final int pMessageResID, final boolean bShowPD, 
            final Callable<T> pCallable, final Callback<T> pCallback, final Callback<Throwable> pExceptionCallback,final boolean pCancelable) {

        // Both resource ids are resolved with context.getString on the calling thread before the
        // task is built, so a bad id throws here rather than inside the task.
        doAsync(context, context.getString(pTittleResID), context.getString(pMessageResID), bShowPD, pCallable,
                pCallback, pExceptionCallback, pCancelable);
    }

    /**
     * do an async task, optionally showing a progress dialog with the given title and message.
     */
    public static <T> void doAsync(final Context context, final CharSequence pTittle, final CharSequence pMessage, final boolean bShowPD,
            final Callable<T> pCallable, final Callback<T> pCallback, final Callback<Throwable> pExceptionCallback,final boolean pCancelable) {

        // A new AsyncTask instance is made per call because an AsyncTask can be executed only
        // once; mPD and mThrowable live in that instance and are shared by its callbacks.
        new AsyncTask<Void, Void, T>(){
            private ProgressDialog mPD;
            private Throwable mThrowable = null;

            @Override
            public void onPreExecute() {
                if (bShowPD) {
                    // The fourth argument makes the dialog indeterminate, a spinner with no
                    // progress value; pCancelable decides whether the back key can cancel it.
                    mPD = ProgressDialog.show(context, pTittle, pMessage, true, pCancelable);
                    if (pCancelable) {
                        // Cancelling the dialog reports a CancelledException, so
                        // pExceptionCallback must be non-null here. It also cancels the task, so
                        // onPostExecute and its callbacks do not run after that.
                        mPD.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                // cancel(true) may interrupt the worker thread, but the callable
                                // only stops early if it reacts to interruption.
                                cancel(true);
                                pExceptionCallback.onCallback(new CancelledException());
                                dialog.dismiss();
                            }
                        });
                    }
                }

                super.onPreExecute();
            }

            @Override
            public T doInBackground(Void... params) {
                T output = null;
                // Catching Throwable sends checked exceptions, runtime exceptions and Errors alike
                // to the error path, and output stays null in that case.
                try {
                    // A null pCallable becomes a SohupanException, so it takes the same error path
                    // as a failing call.
                    if(pCallable == null){
                        throw new SohupanException("are u funny?");
                    }
                    output = pCallable.call();
                } catch (Throwable t) {
                    // AsyncTask makes fields written in doInBackground visible in onPostExecute,
                    // so the UI thread reads mThrowable without extra synchronization.
                    mThrowable = t;
                }

                return output;
            }

            @Override
            public void onPostExecute(T result) {
                // Dismissal is only tried when a dialog was created, and a dismiss failure is only
                // logged so that the callbacks below still run.
                if (bShowPD) {
                    try{
                        mPD.dismiss();
                    }catch(Exception e){
                        Log.e(Tag, "failed to cancel progress dialog!", e);
                    }
                }
                if(isCancelled()){
                    mThrowable = new CancelledException();
                }
                // Example: call() returns "x", so pCallback gets "x"; call() throws IOException,
                // so pExceptionCallback gets that IOException, or it is only logged if that
                // callback is null. pCallback must be non-null whenever the call can succeed, and
                // a null result with no error is still passed to it.
                if (mThrowable == null) {
                    pCallback.onCallback(result);
                } else {
                    if(pExceptionCallback == null){
                        Log.e(Tag, "exception occur!", mThrowable);
                    }else{
                        pExceptionCallback.onCallback(mThrowable);
                    }
                }

                super.onPostExecute(result);
            }
        }.execute((Void[]) null);
    }

    /** 
     * do an async task with progress dialog.
     */
    public static <T> void doProgressAsync(final Context context, final String title, final ProgressCallable<T> pCallable, 
            final Callback<T> pCallback, final Callback<Throwable> pThrowableCallback,final Integer fileNum) {
        // Same flow as doAsync, but the dialog is always shown with a determinate bar, and the
        // callable receives an IProgressListener to report progress.
        new AsyncTask<Void, Integer, T>(){

            private ProgressDialog mPD;
            private Throwable mThrowable = null;

            @Override
            public void onPreExecute() {
                mPD = new ProgressDialog(context); 
                mPD.setTitle(title);
                // With fileNum null the dialog keeps its default maximum, and
                // SohupanUtil.getPrograssBarStyle also receives that possibly null value.
                if(fileNum != null){
                    mPD.setMax(fileNum);	
                }
                mPD.setProgress(10);
                mPD.setIcon(android.R.drawable.ic_menu_save);	
                mPD.setIndeterminate(false);
                mPD.setProgressStyle(SohupanUtil.getPrograssBarStyle(fileNum));
                // There is no cancel listener here and cancelable is left at the Dialog default of
                // true, so backing out only closes the dialog; the task keeps running and its
                // callbacks still fire.
                mPD.show();

                super.onPreExecute();
            }

            @Override
            public T doInBackground(Void... params) {
                T output = null;
                try {
                    // pCallable is not null-checked here; a null one raises a NullPointerException
                    // that the catch below routes to the error callback.
                    output = pCallable.call( new IProgressListener(){

                        @Override
                        public void onProgressChanged(int pProgress) {
                            onProgressUpdate(pProgress);
                        }
                    });
                } catch (Throwable t) {
                    mThrowable = t;
                }

                return output;
            }

            @Override
            public void onProgressUpdate(Integer ...value){
                // value[0] is the single number passed by the listener; ProgressBar clamps it to
                // 0..max, so with fileNum 5 a report of 7 shows as 5.
                mPD.setProgress(value[0]);
            }

            @Override
            public void onPostExecute(T result) {
                // The dialog is always created in this variant, so dismissal is unconditional.
                try{
                    mPD.dismiss();
                }catch(Exception e){
                    Log.e(Tag, "failed to cancel progress dialog!", e);
                }
                if(isCancelled()){
                    mThrowable = new CancelledException();
                }
                // If pThrowableCallback is null, the failure is only logged and pCallback is
                // skipped.
                if (mThrowable == null) {
                    pCallback.onCallback(result);
                } else {
                    if(pThrowableCallback == null){
                        Log.e(Tag, "exception occur!", mThrowable);
                    }else{
                        pThrowableCallback.onCallback(mThrowable);
                    }
                }

                super.onPostExecute(result);
            }
        }.execute((Void[]) null);
    }
    
    /**
     * Identical to the previous overload except that the dialog's cancelable flag comes from
     * cancel.
     */
    public static <T> void doProgressAsync(final Context context, final String title, final ProgressCallable<T> pCallable, 
            final Callback<T> pCallback, final Callback<Throwable> pThrowableCallback,final Integer fileNum, final Boolean cancel) {
        new AsyncTask<Void, Integer, T>(){

            private ProgressDialog mPD;
            private Throwable mThrowable = null;

            @Override
            public void onPreExecute() {
                mPD = new ProgressDialog(context); 
                mPD.setTitle(title);
                if(fileNum != null){
                    mPD.setMax(fileNum);    
                }
                mPD.setProgress(10);
                mPD.setIcon(android.R.drawable.ic_menu_save);   
                mPD.setIndeterminate(false);
                mPD.setProgressStyle(SohupanUtil.getPrograssBarStyle(fileNum));
                // cancel is unboxed, so passing null throws NullPointerException on the UI thread
                // before the task runs. With true, backing out only closes the dialog, because no
                // cancel listener is set; the task runs on and its callbacks still fire.
                mPD.setCancelable(cancel);
                mPD.show();

                super.onPreExecute();
            }

            @Override
            public T doInBackground(Void... params) {
                T output = null;
                try {
                    output = pCallable.call( new IProgressListener(){

                        @Override
                        public void onProgressChanged(int pProgress) {
                            onProgressUpdate(pProgress);
                        }
                    });
                } catch (Throwable t) {
                    mThrowable = t;
                }

                return output;
            }

            @Override
            public void onProgressUpdate(Integer ...value){
                mPD.setProgress(value[0]);
            }

            @Override
            public void onPostExecute(T result) {
                try{
                    mPD.dismiss();
                }catch(Exception e){
                    Log.e(Tag, "failed to cancel progress dialog!", e);
                }
                if(isCancelled()){
                    mThrowable = new CancelledException();
                }
                if (mThrowable == null) {
                    pCallback.onCallback(result);
                } else {
                    if(pThrowableCallback == null){
                        Log.e(Tag, "exception occur!", mThrowable);
                    }else{
                        pThrowableCallback.onCallback(mThrowable);
                    }
                }

                super.onPostExecute(result);
            }
        }.execute((Void[]) null);
    }    
        
    /**
     * Like doAsync, but the dialog comes from SohuProgressDialog.createDialog, is configured
     * before show, and gets its cancel listener afterwards.
     */
    public static <T> void doSohuProgressAsync(final Context context, final String pTittle, final String pMessage, final boolean bShowPD, 
            final Callable<T> pCallable, final Callback<T> pValue, final Callback<Throwable> pThowable,final boolean pCancelable) {

        new AsyncTask<Void, Void, T>(){
            private SohuProgressDialog mPD;
            private Throwable mThrowable = null;

            @Override
            public void onPreExecute() {
                if (bShowPD) {
                    mPD =  SohuProgressDialog.createDialog(context);
                    mPD.setCancelable(pCancelable);
                    // StringUtils.isEmpty is true for both null and "", so in either case the
                    // message stays as createDialog left it.
                    if (!StringUtils.isEmpty(pMessage)) {
                        mPD.setMessage(pMessage);
                    }
                    mPD.show();
                    // The listener is attached after show. pThowable must be non-null whenever
                    // pCancelable is true. Cancelling also cancels the task, so pValue does not
                    // fire afterwards.
                    if (pCancelable) {
                        mPD.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                cancel(true);
                                pThowable.onCallback(new CancelledException());
                                dialog.dismiss();
                            }
                        });
                    }
                }

                super.onPreExecute();
            }

            @Override
            public T doInBackground(Void... params) {
                T output = null;
                try {
                    // Same null guard as doAsync: a missing callable is reported through pThowable
                    // or the log.
                    if(pCallable == null){
                        throw new SohupanException("are u funny?");
                    }
                    output = pCallable.call();
                } catch (Throwable t) {
                    mThrowable = t;
                }

                return output;
            }

            @Override
            public void onPostExecute(T result) {
                if (bShowPD) {
                    try{
                        mPD.dismiss();
                    }catch(Exception e){
                        Log.e(Tag, "failed to cancel progress dialog!", e);
                    }
                }
                if(isCancelled()){
                    mThrowable = new CancelledException();
                }
                if (mThrowable == null) {
                    // pValue is the success callback and must be non-null whenever the call can
                    // succeed.
                    pValue.onCallback(result);
                } else {
                    if(pThowable == null){
                        Log.e(Tag, "exception occur!", mThrowable);
                    }else{
                        pThowable.onCallback(mThrowable);
                    }
                }

                super.onPostExecute(result);
            }
        }.execute((Void[]) null);
    }   
}
