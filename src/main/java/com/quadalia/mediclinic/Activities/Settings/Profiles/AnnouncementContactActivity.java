/*
 * Builds a birth announcement from a stored baby record and optional parent clinic and region,
 * then sends it by SMS or by email to a list of contacts the user collects. The mode comes from
 * the SMS_OR_EMAIL intent extra or from saved state. Contacts are typed into a field or chosen
 * through the system contact picker, and all of them go into one list that the inner adapter
 * displays. refreshDatabase writes that list back to the database on pause, on back, and before
 * each send. Once the messaging or email app returns, the activity opens BirthAnnouncementActivity
 * and finishes.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BirthAnnouncementActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.ContactDetailsData;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.LogMediclinic;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.quadalia.mediclinic.beans.ParentDetails;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AnnouncementContactActivity extends MediclinicBaseActivity implements OnClickListener {

    /**
     * Reads mArraylist directly instead of holding a copy, so notifyDataSetChanged must follow
     * every change to the list.
     */
    private ContactListItemAdapter mAdapter;
    private ListView contactList;
    private ImageView addcontact;
    private EditText et_addContact;
    private Button announceBirth;
    private TextView heading;
    /**
     * The one contact list shared by the adapter, the duplicate checks, both send methods and
     * refreshDatabase. New entries are inserted at index 0, so the newest contact shows first.
     */
    private ArrayList<ContactDetailsData> mArraylist;
    /**
     * Holds the most recently built entry; each add path overwrites it before inserting it into
     * the list.
     */
    private ContactDetailsData detail;
    private AppDBManager mDbManager;
    /**
     * Kept as a field so the Yes and No listeners built inside the delete listener can dismiss the
     * same dialog.
     */
    MediclinicCustomDialog dialog;
    private BabyDetail babyDetail;
    private long baby_id;
    private String subject;
    private String body;
    /**
     * Holds SMS (1) or EMAIL (2) and selects the heading, input rules, picker, database table and
     * send path. Any other value skips both setup branches in onCreate.
     */
    private int status_smsemail;
    /**
     * SMS and EMAIL also serve as request codes for the two contact pickers, and FROM_SMS_EMAIL as
     * the request code for the messaging or email app launch, so onActivityResult can tell the
     * three apart.
     */
    private final int SMS = 1;
    private final int EMAIL = 2;
    private final int FROM_SMS_EMAIL = 3;
    private int from_activity;
    private ParentDetails parentDetails;
    /**
     * Set when the email-only picker could not be started and the general contacts picker ran
     * instead. onActivityResult uses it to pick its query, and it is saved in the bundle because
     * the result can reach a recreated activity.
     */
    private boolean flag_contact_exception;
    private Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        setContentView(R.layout.activity_announcement_contact);
        // For logging all the activities
        mActivityId = Constants.ACTIVITY_ID.ANNOUNCEMENTCONTACT_ACTIVITY;
        // Get DB manager instance
        mDbManager = AppDBManager.getApplicationDBManager(this);

        // Initialize UI widgets
        addcontact = (ImageView) findViewById(R.id.add_contact);
        et_addContact = (EditText) findViewById(R.id.type_contact);
        contactList = (ListView) findViewById(R.id.listviewcontacts);
        announceBirth = (Button) findViewById(R.id.btn_announcebirth);
        heading = (TextView) findViewById(R.id.smsemailcontacts);

        // Check whether bundle has any data
        if (savedInstanceState != null) {
            // After recreation, the mode and the fallback flag come from the bundle instead of the
            // intent.
            status_smsemail = savedInstanceState.getInt("status_smsemail");
            flag_contact_exception = savedInstanceState.getBoolean("flag_contact_exception");
        } else {
            // Get data from Intent
            status_smsemail = getIntent().getIntExtra("SMS_OR_EMAIL", 0);
        }
        // Set theme image
        themeImage();

        // Set theme text color
        themeText();

        // Get Applicaion class instance to get the values store in that class
        from_activity = ApplicationClass.getApplicationClass().getFROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE();

        //If activity is from add / edit baby, get baby id from application class else from preferences
        if (from_activity == 168) {
            baby_id = ApplicationClass.getApplicationClass().getCurrentBabyIdForMilestone();
        } else {
            baby_id = PreferenceManager.LoadLongPreferences(AnnouncementContactActivity.this, "BABY_LOCAL_ID_KEY");
        }
        LogMediclinic.printlogDebug("baby_id", "" + baby_id);
        //Get the baby object
        babyDetail = mDbManager.getBabyDetailByLocalId(baby_id);
        //Get the parent, for the clinic and region
        parentDetails = mDbManager.getParentDetails();

        // Set subject based on gender
        if (babyDetail.gender.equalsIgnoreCase("Female")) {
            subject = String.format(resources.getString(R.string.subject_announcement), "girl");
        } else if (babyDetail.gender.equalsIgnoreCase("Male")) {
            subject = String.format((resources.getString(R.string.subject_announcement)), "boy");
        }

        LogMediclinic.printlogDebug("gender theme subject", "" + subject);

        // Get baby birth date
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                AppConfiguration.PreferredRecordDateFormat
        );
        // If parsing fails, the exception is dropped and cal keeps the current time from
        // Calendar.getInstance, so the announcement shows the moment this screen opened.
        try {

            cal.setTime(simpleDateFormat.parse(babyDetail.birthDate));
        } catch (ParseException e1) {
        }

        // Format baby height and weight
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                "dd.MM.yyyy 'at' HH:mm");
        NumberFormat numberFormatter;
        numberFormatter = NumberFormat.getNumberInstance();
        // At most two decimals, rounded half-even and in locale format. For example, 3.456 becomes
        // "3.46" and 3.5 stays "3.5", because no minimum fraction digits are set.
        numberFormatter.setMaximumFractionDigits(2);

        String babyHeight = numberFormatter.format(babyDetail.length);
        String babyWeight = numberFormatter.format(babyDetail.weight);

        // Prepare body to send announcement
        String body1 = String.format(resources.getString(R.string.text_announcement1),
                babyDetail.babyName, dateFormatter.format(cal.getTimeInMillis()));

        String body3 = String.format(resources.getString(R.string.text_announcement3),
                babyWeight, babyHeight);
        // If parents details are there then send with those else not
        if (parentDetails != null && parentDetails.getPARENT_PREFMEDICLINIC() != null
                && !parentDetails.getPARENT_PREFMEDICLINIC().equalsIgnoreCase("")
                && parentDetails.getPARENT_REGION_NAME() != null
                && !parentDetails.getPARENT_REGION_NAME().equalsIgnoreCase("")) {
            String body2 = String.format(resources.getString(R.string.text_announcement2),
                    parentDetails.getPARENT_PREFMEDICLINIC(), parentDetails.getPARENT_REGION_NAME());
            body = body1 + body2 + body3;
        } else {
            body = body1 + body3;
        }

        setBackButtonInTwoButtonTitleBar(112);
        final ImageButton button_back = (ImageButton) findViewById(R.id.twobnt_titlebar_button1);
        final ImageButton titlebarAdd = (ImageButton) findViewById(R.id.twobnt_titlebar_image);
        titlebarAdd.setImageResource(R.drawable.add_image_selector);

        // SMS mode: phone keyboard and a 20-character limit. Email mode below uses an email input
        // type and a 100-character limit.
        if (status_smsemail == SMS) {
            heading.setText(resources.getString(R.string.smscontacts));
            et_addContact.setHint(R.string.hint_sms);
            et_addContact.setInputType(InputType.TYPE_CLASS_PHONE);
//       	 diff for sms & email
            et_addContact.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

            // SMS mode takes the list back from the bundle after recreation and reads the database
            // only on a fresh start.
            if (savedInstanceState != null) {
                mArraylist = (ArrayList<ContactDetailsData>) savedInstanceState.getSerializable("mArraylist");
            } else {
                AppDBManager.getInstance().openDatabase();
                mArraylist = mDbManager.getAllDataSMS();
            }

            // Attach click listener to two titlebar add button
            titlebarAdd.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    //clearing typed data in edit text
                    et_addContact.setText("");
                    // Activity for contact
                    Intent pickContactIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                    pickContactIntent.setType(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE); // Show user only contacts w/ phone numbers
                    startActivityForResult(pickContactIntent, SMS);

                }


            });

            // The inline add button is handled by this activity's onClick, which reads the text
            // field.
            addcontact.setOnClickListener(this);


        } else if (status_smsemail == EMAIL) {

            heading.setText(resources.getString(R.string.emailcontacts));
            et_addContact.setHint(R.string.hint_email);
            et_addContact.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
//       	 diff for sms & email
            et_addContact.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

            // Email mode reads the database even when saved state exists, so the saved list is not
            // used here.
            AppDBManager.getInstance().openDatabase();
            mArraylist = mDbManager.getAllDataEmail();


            // Attach click listener to two titlebar add button
            titlebarAdd.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The email picker is tried first. If starting it throws, the general contacts
                    // picker opens under the same request code, and the flag tells
                    // onActivityResult that the returned URI identifies a contact rather than an
                    // email row.
                    try {
                        //clearing typed data in edit text
                        et_addContact.setText("");

                        // Activity for contact
                        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
                        // Show user only contacts w/ email addresses
                        pickContactIntent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);


                        startActivityForResult(pickContactIntent, EMAIL);
                    } catch (Exception e) {
                        Log.d("Activity Not There", e.getMessage());
                        flag_contact_exception = true;
                        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        pickContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        startActivityForResult(pickContactIntent, EMAIL);

                    }


                }
            });

            addcontact.setOnClickListener(this);


        }

        mAdapter = new ContactListItemAdapter(this);
        contactList.setAdapter(mAdapter);

        announceBirth.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list is written to the database before sending, so it is stored even if the
                // user never returns. An empty list shows the no-contact dialog and sends nothing.
                refreshDatabase();
                if (mArraylist.size() != 0) {
                    if (status_smsemail == SMS) {
                        sendSMS();
                    } else if (status_smsemail == EMAIL) {
                        sendEmail();
                    }
                } else {
                    //Show the dialog saying that no contacts to send
                    MediclinicUtils.show_dialog(AnnouncementContactActivity.this, "", resources.getString(R.string.msg_nocontact));
                }


            }
        });

        // The title bar's first button goes through onBackPressed, so a back tap also persists the
        // list.
        button_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnnouncementContactActivity.this.onBackPressed();
            }
        });


    }

    @Override
    public void onClick(View v) {
        // add_contact is the only id handled here; clicks from other views do nothing.
        switch (v.getId()) {
            case R.id.add_contact:
                //Adding the contact to the list view
                String extractContact = et_addContact.getText().toString();
                // Checks run in order: empty, then duplicate. Both the name and the number are set
                // to the typed text. The duplicate test compares exact strings ignoring case, so
                // "12 34" and "1234" count as different numbers.
                if (status_smsemail == SMS) {
                    if (TextUtils.isEmpty(extractContact)) {
                        //Show dialog saying enter phone number
                        MediclinicUtils.show_dialog(AnnouncementContactActivity.this, "", "Please enter a phone number.");
                    } else if (isDuplicateSMS(extractContact)) {
                        //Show dialog saying that the conatact already exists
                        MediclinicUtils.show_dialog(AnnouncementContactActivity.this, "", resources.getString(R.string.msg_duplicatecontact));
                    } else {
                        detail = new ContactDetailsData();
                        detail.setName(extractContact);
                        detail.setPhn_number(extractContact);
                        // Flag 1 marks phone entries and flag 2 marks email entries. Both kinds
                        // are saved by insertAllContactList.
                        detail.setFlag(1);
                        mArraylist.add(0, detail);
                        //Clearing typed data in edit text
                        et_addContact.setText("");
                        //hiding the keyboard after adding the contact
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden using the token of the view that currently has
                        // focus.
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    }
                } else if (status_smsemail == EMAIL) {
                    // Checks run in order: empty, format through emailValidator, then duplicate.
                    // Only an address that passes all three is added, with the address also used
                    // as its display name.
                    if (TextUtils.isEmpty(extractContact)) {
                        //Show dialog saying enter valid email
                        MediclinicUtils.show_dialog(AnnouncementContactActivity.this, "", "Please enter an email address.");
                    } else if (!MediclinicUtils.emailValidator(extractContact)) {
                        //Show dialog saying enter valid email id
                        MediclinicUtils.show_dialog(AnnouncementContactActivity.this, "", "Please enter a valid email address.");
                    } else if (isDuplicateEmail(extractContact)) {
                        //Show dialog saying that the conatact already exists
                        MediclinicUtils.show_dialog(AnnouncementContactActivity.this, "", resources.getString(R.string.msg_duplicatecontact));
                    } else {
                        detail = new ContactDetailsData();
                        detail.setName(extractContact);
                        detail.setEmail_address(extractContact);
                        detail.setFlag(2);
                        mArraylist.add(0, detail);
                        //Clearing typed data in edit text
                        et_addContact.setText("");
                        //hiding the keyboard after adding the contact
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    }

                }
                // Runs after every branch, including the ones that only showed a dialog, so the
                // list view always matches mArraylist.
                mAdapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The list must be Serializable to go into the bundle. onCreate reads it back only in SMS
        // mode.
        outState.putSerializable("mArraylist", mArraylist);
        outState.putInt("status_smsemail", status_smsemail);
        outState.putBoolean("flag_contact_exception", flag_contact_exception);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Saves the list before the activity leaves, so the next visit loads the current contacts.
        refreshDatabase();
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        // onPause runs before the activity can be destroyed or recreated, which makes it the
        // dependable point for writing the list.
        refreshDatabase();
        super.onPause();

    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        // Three request codes come back here: the phone picker, the email picker, and the
        // messaging or email app launched by the send methods.
        if (reqCode == SMS) {
            if (resultCode == Activity.RESULT_OK) {

                Uri contactData = data.getData();
                String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

                // Only the first row of the picked phone URI is read; a picked phone entry gives
                // one name and one number.
                Cursor contacts = getContentResolver().query(contactData, projection, null, null, null);
                contacts.moveToFirst();
                int column_Name = contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int column_Num = contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String name = contacts.getString(column_Name);
                String number = contacts.getString(column_Num);
                // A picked number that is already listed is rejected with the same dialog used for
                // typed numbers.
                if (isDuplicateSMS(number)) {
                    //Show dialog saying that the conatact already exists
                    MediclinicUtils.show_dialog(AnnouncementContactActivity.this, "", resources.getString(R.string.msg_duplicatecontact));
                } else {
                    detail = new ContactDetailsData();
                    detail.setName(name);
                    detail.setPhn_number(number);
                    detail.setFlag(1);
                    mArraylist.add(0, detail);
                }

                mAdapter.notifyDataSetChanged();

            }
        } else if (reqCode == EMAIL) {
            if (resultCode == Activity.RESULT_OK) {

                Uri contactData = data.getData();
                // The last path segment of the returned URI is taken as the id. For example, a URI
                // ending in "/42" gives "42". Only the fallback query below uses it.
                String testdata = contactData.toString();
                String databyparts[] = testdata.split("/");
                String id = databyparts[databyparts.length - 1];
                Cursor contacts;
                String[] projection;
                // In fallback mode, the Email table is searched for rows whose RAW_CONTACT_ID
                // equals that id. Otherwise, the returned email data URI is queried directly.
                if (flag_contact_exception) {
                    projection = new String[]{ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA};
                    String selection = ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID + " = ?";
                    String[] selectionArgs = {id};
                    contacts = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, selection, selectionArgs, null);

                } else {
                    projection = new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA};
                    contacts = getContentResolver().query(contactData, projection, null, null, null);
                }

                String name = null;
                String email = null;
                // With no rows, name and email stay null. equalsIgnoreCase(null) returns false,
                // so a null email never counts as a duplicate and ends in the no-address dialog.
                int hasAddress = contacts.getCount();
                // When several email rows come back, only the first row's name and address are
                // used.
                if (hasAddress > 0) // The contact has address.
                {
                    contacts.moveToFirst();
                    int column_Name = contacts.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                    int column_Email = contacts.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                    name = contacts.getString(column_Name);
                    email = contacts.getString(column_Email);
                }
                // Checks run in order: duplicate, then non-empty address; anything else ends in
                // the no-address dialog.
                if (isDuplicateEmail(email)) {
                    //Show dialog saying that the conatact already exists
                    MediclinicUtils.show_dialog(AnnouncementContactActivity.this, "", resources.getString(R.string.msg_duplicatecontact));
                } else if (email != null && !email.equalsIgnoreCase("")) {
                    detail = new ContactDetailsData();
                    detail.setName(name);
                    detail.setEmail_address(email);
                    detail.setFlag(2);
                    mArraylist.add(0, detail);
                } else {
                    MediclinicUtils.show_dialog(AnnouncementContactActivity.this, "", "There is no email address in this contact.");
                }

                mAdapter.notifyDataSetChanged();

            }
        } else if (reqCode == FROM_SMS_EMAIL) {
            // Whatever result the messaging or email app returned, this screen hands over to
            // BirthAnnouncementActivity and removes itself from the back stack.
            Intent intent = new Intent(
                    AnnouncementContactActivity.this,
                    BirthAnnouncementActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Linear scan of the whole list that stops at the first match ignoring case. An empty list
     * returns false.
     */
    private boolean isDuplicateSMS(String number) {
        boolean flag = false;
        int maxitems = mArraylist.size();
        for (int i = 0; i < maxitems; i++) {
            if (mArraylist.get(i).getPhn_number().equalsIgnoreCase(number)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Same scan as isDuplicateSMS, comparing email addresses. Two addresses that differ only in
     * letter case count as the same contact.
     */
    private boolean isDuplicateEmail(String email) {
        boolean flag = false;
        int maxitems = mArraylist.size();
        for (int i = 0; i < maxitems; i++) {
            if (mArraylist.get(i).getEmail_address().equalsIgnoreCase(email)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Deletes every stored row of the current mode, then inserts the whole list. Deleting first
     * keeps earlier saves from piling up as duplicates. When the mode is neither SMS nor EMAIL,
     * nothing is deleted but the insert still runs.
     */
    private void refreshDatabase() {
        if (status_smsemail == SMS) {
            mDbManager.deleteAllDataSMS();
        } else if (status_smsemail == EMAIL) {
            mDbManager.deleteAllDataEmail();
        }
        mDbManager.insertAllContactList(mArraylist);
    }

    /**
     * Joins the numbers with semicolons and no trailing separator. For three contacts a, b and c,
     * numbers is "a;b;c", and for one contact it is just that number.
     */
    private void sendSMS() {
        int maxitems = mArraylist.size();
        LogMediclinic.printlogDebug("maxitems sms", "" + maxitems);
        String numbers = "";
        for (int i = 0; i < maxitems; i++) {
            if (i < maxitems - 1) {
                numbers = numbers + mArraylist.get(i).getPhn_number() + ";";
            } else {
                numbers = numbers + mArraylist.get(i).getPhn_number();
            }
        }
        // On KitKat and later, the numbers go into an encoded smsto: URI, and the intent is pinned
        // to the default SMS app when one is reported. Older versions use ACTION_VIEW with the
        // numbers in the address extra and the mms-sms type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LogMediclinic.printlogDebug("SMSLOG", "got into the KIT KAT condition");
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(AnnouncementContactActivity.this);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("smsto:" + Uri.encode(numbers)));
            LogMediclinic.printlogDebug("SMSLOG", "setting mime type");
            // The SMS has no separate subject field, so the subject becomes the first line of the
            // body.
            sendIntent.putExtra("sms_body", subject + "\n" + body);
            LogMediclinic.printlogDebug("SMSLOG", "setting body");
            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }

            startActivityForResult(sendIntent, FROM_SMS_EMAIL);
        } else {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.putExtra("sms_body", subject + "\n" + body);
            LogMediclinic.printlogDebug("number contact list", "" + numbers);

            smsIntent.putExtra("address", numbers); // recipients

            smsIntent.setType("vnd.android-dir/mms-sms");
            startActivityForResult(smsIntent, FROM_SMS_EMAIL);
        }


    }

    private void sendEmail() {
        // The most recently listed BabyProfile photo, if any, becomes the email attachment.
        List<Photo> photos = mDbManager.getPhotosByLocalBabyId(babyDetail.Id, Constants.PhotoType.BabyProfile.toString());
        String uri_path = "";
        if (photos.size() > 0) {
            String path = "";
            Photo photo = photos.get(photos.size() - 1);
            // A blank file name means no attachment. The photo type selects the folder under
            // external storage; a type matching none of the three leaves the folder empty, giving
            // just "/" plus the file name.
            if (photo.fileName != null && !photo.fileName.trim().equalsIgnoreCase("")) {
                if (photo.photoType.equalsIgnoreCase(Constants.PhotoType.BabyProfile.name())) {
                    path = Environment.getExternalStorageDirectory() + "/.MCAddBabyImages";
                }
                else if (photo.photoType.equalsIgnoreCase(Constants.PhotoType.Milestone
                        .name())) {
                    path = Environment.getExternalStorageDirectory() + "/.MediclinicMilestone";
                }
                else if (photo.photoType.equalsIgnoreCase(Constants.PhotoType.Gallery.name()
                )) {
                    path = Environment.getExternalStorageDirectory() + "/.MediClinic";
                }
                path = path + "/" + photo.fileName;
                uri_path = path;
            }
        }
        int maxitems = mArraylist.size();

        // Joined with semicolons like the SMS numbers. Uri.fromParts encodes this string as the
        // mailto recipient part.
        String emails = "";
        for (int i = 0; i < maxitems; i++) {
            if (i < maxitems - 1) {
                emails = emails + mArraylist.get(i).getEmail_address() + ";";
            } else {
                emails = emails + mArraylist.get(i).getEmail_address();
            }
        }
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", emails, null));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The subject is also repeated as the first line of the text, matching the SMS body.
        sendIntent.putExtra(Intent.EXTRA_TEXT, subject + "\n" + body);

        // Attach the photo only if a path was found
        if (!uri_path.equalsIgnoreCase("")) {
            // The attachment is added only when a photo path was built; an empty uri_path sends
            // the email without a stream.
            sendIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    Uri.parse("file:///" + uri_path));
        }

        // A chooser wraps the send intent, and the result comes back under FROM_SMS_EMAIL, which
        // triggers the hand-off in onActivityResult.
        startActivityForResult(
                Intent.createChooser(
                        sendIntent, "Choose account"), FROM_SMS_EMAIL
        );
    }


    /**
     * Adapter class for adding list item for contact list
     */

    class ContactListItemAdapter extends BaseAdapter {
        /**
         * Must be an Activity: getView casts it to reach the layout inflater.
         */
        private final Context mContext;

        public ContactListItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of failing.
            return (mArraylist != null) ? mArraylist.size() : 0;

        }

        @Override
        public long getItemId(int position) {
            // Row views take their data from mArraylist by position, so these two methods return
            // constants.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Row views are recycled. The holder and the delete listener are created only when a
            // view is first inflated, then reused through the view's tag.
            View returnView = convertView;
            ViewHolder holder;
            if (null == returnView) {
                // Inflate list item view
                returnView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.contactlist_item, null);


                holder = new ViewHolder();
                holder.name = (MediclinicTextView) returnView.findViewById(R.id.contact_name);
                holder.delete = (ImageView) returnView.findViewById(R.id.del_contact);

                //attaching click listener to listview image
                holder.delete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        dialog = new MediclinicCustomDialog(AnnouncementContactActivity.this);
                        dialog.setMessage("Are you sure you want to delete?");
                        dialog.setRightButton("Yes", new OnClickListener() {

                            @Override
                            public void onClick(View v1) {

                                // The index is read from the button's tag when Yes is pressed, not
                                // captured at creation, because a recycled row shows a different
                                // position. remove is called with intValue so the element at that
                                // index is removed, not a matching Integer object.
                                Integer index = (Integer) v.getTag();
                                mArraylist.remove(index.intValue());
                                mAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });

                        dialog.setLeftButton("No", new OnClickListener() {

                            @Override
                            public void onClick(View v2) {
                                dialog.dismiss();

                            }
                        });

                        dialog.show();
                    }
                });

                returnView.setTag(holder);

            } else {
                holder = (ViewHolder) returnView.getTag();
            }
            // The tag is refreshed on every bind so that the delete listener removes the row
            // currently shown.
            holder.delete.setTag(Integer.valueOf(position));
            ContactDetailsData detail = mArraylist.get(position);
            String full_name;
            String contact_name = detail.getName();
            //Set the First name of contact to bold
            int pos_firstspace = contact_name.indexOf(' ');
            if (pos_firstspace != -1) {
                String first_name = contact_name.substring(0, pos_firstspace);
                String rest_name = contact_name.substring(pos_firstspace);
                full_name = "<b>" + first_name + "</b> " + rest_name;

            } else {
                full_name = "<b>" + contact_name + "</b> ";
            }
            holder.name.setText(Html.fromHtml(full_name));

            holder.delete.setImageResource(R.drawable.remove_button);


            return returnView;
        }

        class ViewHolder {

            MediclinicTextView name;
            ImageView delete;


        }


    }


    /**
     * Sets theme image for add contact
     */
    private void themeImage() {
        // Theme 102 gets the pink add button; 101 and any other value get the blue one.
        switch (mCurrentTheme) {
            case 101:
                addcontact.setImageResource(R.drawable.add_button_blue);
                break;
            case 102:
                addcontact.setImageResource(R.drawable.add_button_pink);
                break;
            default:
                addcontact.setImageResource(R.drawable.add_button_blue);
                break;
        }
    }

    /**
     * Applies theme text color
     */
    private void themeText() {
        // Only themes 101 and 102 change the text color; any other theme keeps the layout's color.
        switch (mCurrentTheme) {
            case 101:
                et_addContact.setTextColor(resources
                        .getColor(R.color.text_color_blue));
                break;
            case 102:
                et_addContact.setTextColor(resources.getColor(R.color.text_color_pink));
                break;
            default:
                break;
        }
    }

}
