/*
 * A WebSocket client from the Java-WebSocket library that turns incoming JSON text into
 * SohupanMessage objects and passes them to an Android Handler. onMessage parses each non-empty
 * frame with getObjFromMessage and, when the result is not null, posts it with what code 510.
 * sendError posts what code 40111 with no payload. getMessage only builds a client that uses
 * Draft_17. Opening the connection is left to the caller, through the library's connect methods.
 * Open, close and message events are logged under TAG.
 */
package com.sohu.pan.wuhan;

import android.os.Handler;
import android.os.Message;

import com.sohu.pan.db.model.SohupanMessage;
import com.sohu.pan.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.NotYetConnectedException;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class PanWebSocket extends WebSocketClient

{

    private static String                    TAG = "PanWebSocket";

    /**
     * Messages are only posted when this field is not null, so a client built without a handler
     * just logs what it receives.
     */
    private Handler                          handler;
    
    public PanWebSocket(URI serverUri, Draft d, Handler handler1) {
        super(serverUri, d);
        handler = handler1;
    }

    public PanWebSocket(URI serverURI,Handler handler1) {
        super(serverURI);
        handler = handler1;
    }

    @Override
    public void onClose(int arg0, String arg1, boolean arg2) {
        Log.i(TAG, "  onClose  " + arg1);
    }

    @Override
    public void onError(Exception arg0) {
    }

    @Override
    public void onMessage(String arg0) {
        // Null and empty frames are skipped, but every frame is still logged below.
        if(!StringUtils.isEmpty(arg0)){
            SohupanMessage m = this.getObjFromMessage(arg0);
            if(handler != null && m != null){
                // The message travels as the handler message's obj, so each one keeps its own data
                // even when a second arrives before the first is handled.
                handler.sendMessage(handler.obtainMessage(510, m));
            }
        }
        Log.i(TAG, "  onMessage  " + arg0);
    }

    @Override
    public void onOpen(ServerHandshake arg0) {
        Log.i(TAG, "  onOpen  ");
    }
    
    /**
     * new URI throws URISyntaxException, which the catch (Exception) block also catches. A
     * malformed url therefore produces null rather than an exception, and callers must check for
     * null.
     */
    public static PanWebSocket getMessage(String url,Handler hand) throws URISyntaxException {
        PanWebSocket wc = null;
        try {
            wc = new PanWebSocket(new URI(url), new Draft_17(),hand);
            return wc;
        }
        catch (NotYetConnectedException e)
        {
            Log.e(TAG, e.getMessage());
            return null;
        }catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
            return null;
        }   
    }
    
    
    public void sendError(){
        if(handler != null){
            // A new Message is built here instead of using obtainMessage. It only sets what, with
            // no obj attached.
            Message msg = new Message();
            msg.what = 40111;
            handler.sendMessage(msg);
        }
    }
    
    public void sendNewMessage(String message){
    }
    
    public void reviewMessge(){
    }
    /**
     * This returns null unless the JSON has both message_body_id and content, or if parsing fails,
     * for example when content is not an object. obj_type, op, name, type and update_time are each
     * optional. A name longer than 20 characters is cut to its first 20 characters plus "...", so
     * a 25-character name becomes 23 characters.
     */
    public SohupanMessage getObjFromMessage(String message) {
        SohupanMessage m = null;
        try {
            m = new SohupanMessage();
            JSONObject j = new JSONObject(message);
            if (j.has("message_body_id") && j.has("content")) {
                m.setMessageId(j.getInt("message_body_id"));
                JSONObject o = j.getJSONObject("content");
                if(o.has("obj_type")){
                    m.setObj_type(o.getInt("obj_type"));
                }
                if(o.has("op")){
                    m.setOp(o.getInt("op"));
                }
                if (o.has("name")) {
                    String name = o.getString("name");
                    if(name.length() > 20){
                        String show = name.substring(0, 20) + "...";
                        m.setName(show);
                    }else{
                        m.setName(name);
                    }
                }
                if(j.has("type")){
                    m.setType(j.getInt("type"));
                }
                if(j.has("update_time")){
                    m.setUpdate_time(j.getLong("update_time"));
                }
                // show_time comes from the local clock at parse time, not from update_time. The
                // minute is not zero-padded, so 9:05 becomes "9:5".
                Calendar now = Calendar.getInstance();
                int i = now.get(Calendar.MINUTE);
                int s = now.get(Calendar.HOUR_OF_DAY);
                m.setShow_time(s + ":" + i);
                return m;
            } else {
                m = null;
            }
        } catch (Exception e) {
            m = null;
        }
        return m;
    }

}
