package com.norvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Screen for sharing an ad by SMS. The user enters up to five recipients, an optional sender and a
 * required signature, and the message is posted to the ad config's gateway. The activity is its
 * own click listener for both the add button and the send button.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

    /**
     * Looked up by the SPACE_ID extra in onCreate. The activity finishes at once when there is
     * none, so later code treats it as non-null.
     */
    ConfigFile adConfig;
    private TextView contentView;

    /** 收件人 */
    EditText recipientInput;
    
    /** 发件人 */
    EditText senderInput;
    
    /** 签名 */
    EditText signatureInput;
    
    /** 模板 */
    HashMap templateParts;
    
    private boolean showAddButton = true;
    ImageView addButton;
    
    private Dialog contactDialog;
    
    private static Uri phonesUri = Uri.withAppendedPath(Uri.withAppendedPath(Uri.parse("content://com.android.contacts"),
            "data"), "phones");
    
    /**
     * groupKeys keeps contact ids in first-seen order, and groupsByKey maps each id to its entry.
     * ContactListAdapter reads both by position, so they are only changed together, through
     * getOrCreateEntry.
     */
    ArrayList groupKeys = new ArrayList();
    HashMap groupsByKey = new HashMap();
    
    private String displayNameColumn = "display_name";
    private String idColumn = "_id";
    private String dataColumn = "data1";
    private String contactIdColumn = "contact_id";
    
    /**
     * Returns the entry for a contact id, creating and registering it on first sight. This way a
     * contact with several numbers and emails becomes one group.
     */
    private ContactEntry getOrCreateEntry(String id) {
        
        ContactEntry result = (ContactEntry) groupsByKey.get(id);
        if (result == null) {
            result = new ContactEntry(this);
            groupKeys.add(id);
            groupsByKey.put(id, result);
        }
        return result;
    }
    
    /**
     * Reads phones and email addresses through the old Contacts provider, used when the release
     * string starts with "1.". Every row overwrites the entry's name, so the last row read for a
     * person sets the shown name.
     */
    private void loadLegacyContacts() {
        Log.i("a", "getList");
        Cursor phones = null, contactMethods = null; 
        
        String[] phoneProjection = new String[] {Contacts.Phones.NAME, Contacts.Phones.NUMBER, Contacts.Phones.PERSON_ID, Contacts.Phones.TYPE};
        try {
            phones = getContentResolver().query(Contacts.Phones.CONTENT_URI, phoneProjection, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        // As in loadContacts, nothing is loaded when the query fails, and the add button stays hidden.
        if (phones == null) return;
        
        while (phones.moveToNext()) {
            String name = phones.getString(0);
            String number = phones.getString(1);
            String id = phones.getString(2);
            String type = phones.getString(3);
            
            ContactEntry entry = getOrCreateEntry(id);
            
            // An empty name is replaced by the number so the group header is not blank.
            if (name.length() <= 0) {
                entry.name = number;
            } else {
                entry.name = name;
            }
            
            // Each row is a two-element list holding a type label and then the number or address.
            // The adapter and the click listener read indexes 0 and 1.
            ArrayList row = new ArrayList();
            
            // 类型 , 1:住宅 2:移动电话 3:单位电话 4:单位传真 5:住宅传真 6:寻呼 7:其它
            if (type == null) {
                row.add("手机号码");
            } else if (type.equals("1")) {
                row.add("住宅电话");
            } else if (type.equals("2")) {
                row.add("手机号码");
            } else if (type.equals("3")) {
                row.add("单位电话");
            } else if (type.equals("4")) {
                row.add("单位传真");
            } else if (type.equals("5")) {
                row.add("住宅传真");
            } else if (type.equals("6")) {
                row.add("寻呼机号");
            } else {
                row.add("其他电话");
            }
            row.add(number);
            entry.rows.add(row);
        }
        
        String[] emailProjection = new String[] {Contacts.ContactMethods.NAME, Contacts.ContactMethods.DATA, Contacts.ContactMethods.PERSON_ID, Contacts.ContactMethods.KIND, Contacts.ContactMethods.TYPE};
        contactMethods = getContentResolver().query(Contacts.ContactMethods.CONTENT_URI, emailProjection, null, null, null);
        
        while(contactMethods.moveToNext()) {
            String name = contactMethods.getString(0);
            String data = contactMethods.getString(1);
            String id = contactMethods.getString(2);
            String kind = contactMethods.getString(3);
            String type = contactMethods.getString(4);
            // type: 1 主要, 2 单位, 其他
            if (kind.equals("1")) {
                ContactEntry entry = getOrCreateEntry(id);
                if (name.length() <= 0) {
                    entry.name = data;
                } else {
                    entry.name = name;
                }
                
                ArrayList row = new ArrayList();
                if (type == null) {
                    row.add("电子邮箱");
                } else if (type.equals("1")) {
                    row.add("主要邮箱");
                } else if (type.equals("2")) {
                    row.add("单位邮箱");
                } else {
                    row.add("其他邮箱");
                }
                row.add(data);
                entry.rows.add(row);   
            }
        }
        contactMethods.close();
        phones.close();
    }
    
    /**
     * Counts the non-empty comma-separated entries in the recipient field and compares the count
     * with limit. Full-width commas are converted first, so both separators count. Example: "a，b,"
     * becomes "a,b", which gives 2 entries, so isBelowLimit(5) is true.
     */
    private boolean isBelowLimit(int limit) {
        String recipient = recipientInput.getText().toString().trim();
        recipient = recipient.replace('，', ',');
        if (recipient.endsWith(",")) {
            recipient = recipient.substring(0, recipient.length() - 1);
        }
        String[] recipientArray = recipient.split(",");
        List entries = new ArrayList();
        for (int i = 0; i < recipientArray.length; i ++) {
            if (recipientArray[i] != null && recipientArray[i].trim().length() > 0) {
                entries.add(recipientArray[i]);
            }
        }
        return entries.size() < limit;
    }
    
    /**
     * Contact ids and names are loaded first, so every contact gets a group, even one with no
     * number or email. Phone and email rows are then attached by contact_id.
     */
    private void loadContacts() {
        // 加载联系人
        Cursor persons = queryContacts();
        // queryContacts returns null when the query throws. Nothing is loaded then, and the add
        // button stays hidden.
        if (persons == null) return;
        
        while (persons.moveToNext()) {
            String name = persons.getString(persons.getColumnIndex(displayNameColumn));
            String id = persons.getString(persons.getColumnIndex(idColumn));
            ContactEntry entry = getOrCreateEntry(id);
            entry.name = name;
        }
        
        // "data2" is read as the type; the labels below map its values 1 to 6.
        String[] projection = new String[] {dataColumn, contactIdColumn, "data2", displayNameColumn};
        
        Uri phonesUri = Uri.withAppendedPath(Uri.withAppendedPath(Uri.parse("content://com.android.contacts"),"data"), "phones");
        
        Cursor phones = getContentResolver().query(phonesUri, projection, null, null, null);
        while (phones.moveToNext()) {
            String[] names = phones.getColumnNames();
            for (int i = 0; i < names.length; i ++) {
            	String column = names[i];
            	Log.v("a", column + ":" + phones.getString(phones.getColumnIndex(column)));
            }
        	Log.v("a", "----------------------------------------------------------------");
            String number = phones.getString(0);
            String id = phones.getString(1);
            String type = phones.getString(2);
            String name = phones.getString(3);
            
            ContactEntry entry = getOrCreateEntry(id);
            
            if (name.length() <= 0) {
                entry.name = number;
            } else {
                entry.name = name;
            }
            
            ArrayList row = new ArrayList();
            
            // 类型 , 1:住宅 2:移动电话 3:单位电话 4:单位传真 5:住宅传真 6:寻呼 7:其它
            if (type == null) {
                row.add("手机号码");
            } else if (type.equals("1")) {
                row.add("住宅电话");
            } else if (type.equals("2")) {
                row.add("手机号码");
            } else if (type.equals("3")) {
                row.add("单位电话");
            } else if (type.equals("4")) {
                row.add("单位传真");
            } else if (type.equals("5")) {
                row.add("住宅传真");
            } else if (type.equals("6")) {
                row.add("寻呼机号");
            } else {
                row.add("其他电话");
            }
            row.add(number);
            entry.rows.add(row);
        }
        phones.close();
        
        String[] projection2 = new String[] {dataColumn, contactIdColumn, "data2", displayNameColumn};
        Uri emailsUri  = Uri.withAppendedPath(Uri.withAppendedPath(Uri.parse("content://com.android.contacts"),"data"), "emails");
        Cursor emails = getContentResolver().query(emailsUri, projection2, null, null, null);
        while(emails.moveToNext()) {
            String email = emails.getString(0);
            String contactId = emails.getString(1);
            String type = emails.getString(2);
            String name = emails.getString(3);
            
            ContactEntry entry = getOrCreateEntry(contactId);
            if (name.length() <= 0) {
                name = email;
            } 
            entry.name = name;
            
            ArrayList row = new ArrayList();
            if (type == null) {
                row.add("电子邮箱");
            } else if (type.equals("1")) {
                row.add("主要邮箱");
            } else if (type.equals("2")) {
                row.add("单位邮箱");
            } else {
                row.add("其他邮箱");
            }
            row.add(email);
            entry.rows.add(row);
        }
        emails.close();
    }
    
    /**
     * The cursor comes from managedQuery, so the activity manages it. Any exception is printed and
     * null is returned.
     */
    private Cursor queryContacts() {
        Cursor result = null;
        Uri uri = Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts");
        try {
            result = managedQuery(uri, new String[] { idColumn, displayNameColumn }, null, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * The add button has id 0xFF. Any other clicked view is treated as the send button.
     */
    public void onClick(View v) {
        if (v.getId() == 0xFF) { // add button
            // With limit 5 the picker opens only while fewer than five recipients are entered, so
            // one pick makes at most five.
            boolean below = isBelowLimit(5);
            if (!below) {
                Toast.makeText(getApplicationContext(),  "仅限5人分享", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is created once and reused. Its adapter reads groupKeys live.
                if (contactDialog == null) {
                    contactDialog = new ContactPickerDialog(this, this);
                }
                // The button stays unclickable until ContactPickerDialog.cancel re-enables it,
                // which prevents a second open.
                addButton.setClickable(false);
                contactDialog.show();
            }
        } else {
            boolean below = true;
            //发送
            String recipient = recipientInput.getText().toString().trim();
            String signature = signatureInput.getText().toString().trim();
            String sender = senderInput.getText().toString().trim();
            if (recipient.length() == 0) {
                Toast.makeText(getApplicationContext(), "收件人不能为空", Toast.LENGTH_SHORT).show();
            } else if (signature.length() <= 0) {
                Toast.makeText(getApplicationContext(), "签名不能为空", Toast.LENGTH_SHORT).show();
            } else if (sender.length() > 0 && sender.length() > 50) {
                Toast.makeText(getApplicationContext(), "发件人 长度不能超过50个字符", Toast.LENGTH_SHORT).show();
            } else if (!(below = isBelowLimit(6))) { 
                Toast.makeText(getApplicationContext(),  "仅限5人分享", Toast.LENGTH_SHORT).show();
            } else {
                // SmsSender reads the input fields when it runs, not here. It is scheduled with no
                // delay, and the activity finishes right after.
                NorviViaAdView.scheduler.schedule(new SmsSender(this, this, adConfig.gateway.url), 0, TimeUnit.SECONDS);
                finish();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        String spaceId = intent.getStringExtra("SPACE_ID");
        adConfig = (ConfigFile) NorviViaAdView.configMap.get(spaceId);
        if (adConfig == null) {
        	finish();
        	return;
        }
        final ScrollView scroller = new ScrollView(this);
        final LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setPadding(5, 5, 5, 5);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(rlp);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        scroller.addView(mainLayout);
        
        TableLayout form = new TableLayout(this);
        TableRow row1 = new TableRow(this);
        TableRow row2 = new TableRow(this);
        TableRow row3 = new TableRow(this); 
        // Column 1 holds the edit fields. Letting it shrink and stretch gives the fields the
        // remaining width while keeping the add button and asterisk in view.
        form.setColumnShrinkable(1, true);
        form.setColumnStretchable(1, true);
        form.addView(row1);
        form.addView(row2);
        form.addView(row3);
        mainLayout.addView(form);
        //收件人
        row1.addView(createLabel("收件人：", Color.WHITE));
        recipientInput = ensureEditText(recipientInput);
        row1.addView(recipientInput);
        
        // The same "1." release test picks the child and group padding in ContactListAdapter.
        if (Build.VERSION.RELEASE.startsWith("1.")) {
            //Loading legacy AB
            loadLegacyContacts();
        } else {
            // 加载联系人
            loadContacts();
        }

        // 如果没有联系人则隐藏加号按钮
        if (groupKeys.size() == 0) {
            showAddButton = false;
        }
        
        // Any failure loading "add.png" is printed, and the row is built without the button.
        if (showAddButton) {
            try {
                Bitmap bm = DeviceUtils.loadBitmap(this, "add.png");
                addButton = new ImageView(this);
                addButton.setImageBitmap(bm);
                addButton.setOnClickListener(this);
                addButton.setId(0xFF);
                
                double btnWidth = 50d;
                double btnHeight = 50d;
                // The button size in pixels is chosen by screen area. Example: 240x320 = 76800
                // gives 24, 320x480 = 153600 gives 36, and 480x800 = 384000 keeps 50.
                long screenSize = DeviceUtils.getInstance().getScreenWidth(this) * DeviceUtils.getInstance().getScreenHeight(this);
                if (screenSize < 112000) {
                    btnWidth = 24d;
                    btnHeight = 24d;
                } else if (screenSize < 230400) {
                    btnWidth = 36d;
                    btnHeight = 36d;
                } else if (screenSize < 344400) {
                    btnWidth = 40d;
                    btnHeight = 40d;
                }
                
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) btnWidth, (int) btnHeight);
                FrameLayout addButtonContainer = new FrameLayout(this);
                addButtonContainer.addView(addButton, lp);
                TableRow.LayoutParams lp2 = new TableRow.LayoutParams();
                lp2.gravity = Gravity.CENTER_VERTICAL;
                row1.addView(addButtonContainer, lp2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        row1.addView(createLabel("*", Color.RED));
        
        row2.addView(createLabel("发件人：", Color.WHITE));
        senderInput = ensureEditText(senderInput);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(50);
        // SmsSender later cuts the sender to 20 characters.
        senderInput.setFilters(filters);
        row2.addView(senderInput);
        
        row3.addView(createLabel("签　名：", Color.WHITE));
        signatureInput = ensureEditText(signatureInput);
        filters = new InputFilter[1];
        // The signature is required and capped at 12 characters. SmsSender substitutes it for
        // {USERNAME}.
        filters[0] = new InputFilter.LengthFilter(12);
        signatureInput.setFilters(filters);
        row3.addView(signatureInput);
        
        // Row 3 gets an empty view in the add-button column so its asterisk lines up with row 1's.
        if (showAddButton) {
            //每列前加一个空widget
            row3.addView(new TextView(this));
        }
        row3.addView(createLabel("*", Color.RED));
        
        contentView = new TextView(this);
        
        
        String content = adConfig.clickInfo.content;
        HashMap parts = new HashMap();
        /*
         * 解析模板内容
         * 备注说明：
            1.短信内容实际为 head+content+end 格式
            2.head 和 end 属性中可使用{USERNAME} 或者 {USERPHONE} 替变量回其人姓名或者手机号码
         * 
         * */
        content = content.replace("\r\n\r\n", "\n\n");
        // Splits the template at the first and last blank line. "A\n\nB\n\nC" gives head "A",
        // content "B" and end "C". "A\n\nB" gives head "A", content "B" and an empty end. Text
        // with no blank line is all content. CRLF pairs are normalised first so they split the
        // same way.
        int lastIndex = content.lastIndexOf("\n\n");
        int firstIndex = content.indexOf("\n\n");
        if (firstIndex != -1) {
            parts.put("head", content.substring(0, firstIndex));
            if (lastIndex == -1) {
                parts.put("end", "");
                parts.put("content", content.substring(firstIndex + 2));
            } else if (firstIndex == lastIndex) {
                parts.put("head", content.substring(0, firstIndex));
                parts.put("content", content.substring(firstIndex + 2));
                parts.put("end", "");
            } else {
                parts.put("end", content.substring(lastIndex + 2));
                parts.put("content", content.substring(firstIndex + 2, lastIndex));
            }
        } else {
            parts.put("head", "");
            parts.put("end", "");
            parts.put("content", content);
        }
        templateParts = parts;
        
        // Only the middle part is shown. Head and end are filled in at send time.
        contentView.setText((String)templateParts.get("content"));
        
        contentView.setPadding(0, 15, 0, 15);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.weight = 1;
        mainLayout.addView(contentView, ll);
        
        Button cmdSend = new Button(this);
        cmdSend.setText("发送分享");
        cmdSend.setOnClickListener(this);
        mainLayout.addView(cmdSend, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.FILL_PARENT));
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.FILL_PARENT);
        setContentView(scroller, rlp);
    }
    
    private View createLabel(String text, int color) {
        TextView result = new TextView(this);
        result.setText(text);
        if (color != -1) result.setTextColor(color);
        return result;
    }
    
    /**
     * Returns the given field unchanged, or a new single-line one when it is null.
     */
    private EditText ensureEditText(EditText ctl) {
        if (ctl == null) {
            ctl = new EditText(this);
            ctl.setSingleLine(true);
        }
        return ctl;
    }

    /**
     * Builds an alert showing the given message, with one button that just closes it.
     */
    protected Dialog onCreateDialog(String error) {
        Dialog ad = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(error);
        builder.setPositiveButton("确定", null);
        ad = builder.create();
        return ad;
    }

}
