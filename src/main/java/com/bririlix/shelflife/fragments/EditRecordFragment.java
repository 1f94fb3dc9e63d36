/*
 * Builds the form that creates a new product record or edits a stored one, then saves it and goes
 * back. onActivityCreated wires the shared header buttons, the input fields and their listeners.
 * On first creation it fills the form with defaults or from the database row named by the "id"
 * argument; on a retained re-creation it only redraws the photo and spinner. Date pickers and
 * checkboxes write into the date and open-mark fields, and the camera or a content picker writes
 * into temp.jpg in the photo folder. saveRecord reads all of these back into rec, renames the
 * photo, stores the record and resets its alarms.
 */
package com.bririlix.shelflife.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.flurry.android.FlurryAgent;
import com.bririlix.shelflife.BaseActivity;
import com.bririlix.shelflife.Constants;
import com.bririlix.shelflife.HeaderInflator;
import com.bririlix.shelflife.HotTheme;
import com.bririlix.shelflife.R;
import com.bririlix.shelflife.datastruct.RecordItem;
import com.bririlix.shelflife.utils.CategoryDropdownHelper;
import com.bririlix.shelflife.utils.DataBaseHelper;
import com.bririlix.shelflife.utils.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fragment for adding and editing records
 */
public class EditRecordFragment extends Fragment implements HeaderInflator {

    /**
     * Lifecycle marker held in state. STATE_INIT makes onActivityCreated load the form from
     * defaults or the database. onSaveInstanceState switches it to STATE_ORIENTATION_CHANGE, so
     * the retained instance keeps its fields and only redraws the photo.
     */
    static final int STATE_INIT = 0;
    static final int STATE_ORIENTATION_CHANGE = 1;

    /**
     * Tells setEditTextDate which set of date fields a picked date goes to.
     */
    static final int DATE_TYPE_EXPIRE = 0;
    static final int DATE_TYPE_OPEN = 1;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: GET_PHOTO
     * for the camera, GET_PICTURE for a content chooser whose stream must be copied into temp.jpg.
     */
    static final int  GET_PHOTO = 1;
    static final int  GET_PICTURE = 2;

    /**
     * The record being edited. On first creation it is replaced with a fresh RecordItem, and it is
     * filled from the form only in saveRecord. bm holds the bitmap last decoded for the photo
     * view.
     */
    RecordItem rec = null;
    public Bitmap bm = null;

    private int state =  STATE_INIT;

    int DIALOG_DATE = 1;

    //текущие значения даты в календаре
    int expDateYear = 2011;
    /**
     * Month fields are zero-based, as Calendar.MONTH and DatePickerDialog both use, so they pass
     * between the two without conversion. On first creation these defaults are overwritten by
     * initNewRecord or initEditRecord.
     */
    int expDateMonth = 2;
    int expDateDay = 3;

    /**
     * The open date starts as today in both init paths. It is copied into rec only when openMark
     * is not PRODUCT_HAS_NO_OPEN_MARK.
     */
    int openDateYear = 2011;
    int openDateMonth = 2;
    int openDateDay = 3;

    /**
     * Mirrors the two checkboxes: no open mark while Checkbox_hasOpenDate is off,
     * PRODUCT_IS_CLOSED when only it is on, and PRODUCT_IS_OPENED when Checkbox_isOpened is on
     * too. saveRecord copies it to rec.recordOpenMark.
     */
    int openMark = RecordItem.PRODUCT_HAS_NO_OPEN_MARK;

    /**
     * removingPhoto makes saveRecord drop the photo and skips the photo redraw on re-creation; a
     * successful pick clears it. takingPhoto is set while the camera or chooser runs, so a
     * re-creation in that time does not decode temp.jpg.
     */
    public boolean removingPhoto = false;
    private boolean takingPhoto = false;

    /**
     * Selected category id, kept on the retained fragment so the spinner can be reselected after
     * re-creation.
     */
    int mCategoryId = 0;

    /**
     * Absolute path of temp.jpg once createTempImageFile has run. saveRecord takes it, together
     * with a non-empty temp.jpg, as the sign of a new photo, and resets it to null after saving.
     */
    String mPhotoPathNew;

    //папка, в которой хранятся фото
    File mStorageDir = new File(BaseActivity.sPref
            .getString("PhotosDirPath", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), BaseActivity.getAlbumName());

    /**
     * Inflates the form layout. setRetainInstance keeps this object and its fields across activity
     * re-creation, which is what lets onActivityCreated skip reloading when state is
     * STATE_ORIENTATION_CHANGE.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_record, container, false);

        setRetainInstance(true);

        return view;
    }

    /**
     * Sets up the activity's shared header: the logo is hidden, Button_1 goes back, Button_2 is
     * hidden, Button_3 goes to the main screen and Button_4 saves. setOnClickListener replaces
     * whatever listeners these buttons held before.
     */
    @Override
    public void inflateHeader() {
        Button btn1 = (Button) getActivity().findViewById(R.id.Button_1);
        Button btn2 = (Button) getActivity().findViewById(R.id.Button_2);
        Button btn3 = (Button) getActivity().findViewById(R.id.Button_3);
        Button btn4 = (Button) getActivity().findViewById(R.id.Button_4);
        ImageView logo = (ImageView) getActivity().findViewById(R.id.ImageView_logo);

        logo.setVisibility(View.INVISIBLE);
        btn1.setVisibility(View.VISIBLE);
        btn1.setTypeface(BaseActivity.sFont);
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getBack();
            }
        });
        btn2.setVisibility(View.INVISIBLE);
        btn3.setTypeface(BaseActivity.sFont);
        btn3.setText(getResources().getString(R.string.icon_home));
        btn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the home button discards any unsaved capture in temp.jpg before the
                // fragment is replaced.
                removeTempPhoto();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                      Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden while this fragment's view still has a window token,
                // before the transaction replaces it.
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                //вернуться в главное меню
                FragmentTransaction fTrans = getActivity().getSupportFragmentManager().beginTransaction();
                BaseActivity.mainFragment = new MainFragment();
                fTrans.replace(R.id.frgmMain, BaseActivity.mainFragment);
                // Подтверждаем добавление
                fTrans.commit();
                BaseActivity.active_fragment = Constants.ACTIVE_FRAGMENT_MAIN;
            }
        });
        btn4.setTypeface(BaseActivity.sFont);
        btn4.setText(getResources().getString(R.string.icon_ok));
        btn4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveRecord may return early when a name is missing; the analytics event is
                // logged on every tap either way.
                saveRecord(v);
                FlurryAgent.logEvent(Constants.FLURRY_SAVE_EDIT_PRODUCT);
            }
        });
    }

    /**
     * Where it goes depends on the "newRec" argument. A new record returns to a fresh
     * MainFragment; an edited one opens DetailedViewFragment for the record's id. Called by the
     * back button and at the end of a successful saveRecord.
     */
    public void getBack() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
              Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        if (getArguments().getBoolean("newRec")) {
            //вернуться в главное меню
            FragmentTransaction fTrans = getActivity().getSupportFragmentManager()
                  .beginTransaction();
            BaseActivity.mainFragment = new MainFragment();
            fTrans.replace(R.id.frgmMain, BaseActivity.mainFragment);
            // Подтверждаем добавление
            fTrans.commit();
            BaseActivity.active_fragment = Constants.ACTIVE_FRAGMENT_MAIN;
        } else {
            // The "id" entry lets DetailedViewFragment show the same record that was being edited.
            Bundle bundle = new Bundle();
            bundle.putLong("id", rec.id);

            FragmentTransaction fTrans = getActivity().getSupportFragmentManager().beginTransaction();
            BaseActivity.detailedViewFragment = new DetailedViewFragment();
            BaseActivity.detailedViewFragment.setArguments(bundle);
            fTrans.replace(R.id.frgmMain, BaseActivity.detailedViewFragment);
            fTrans.commit();
            BaseActivity.active_fragment = Constants.ACTIVE_FRAGMENT_DETAILED_VIEW;
        }
    }

    /**
     * Order matters here. setUpInputFields attaches the listeners before initEditRecord sets the
     * checkboxes, so those listeners run during loading and write openMark and the open-date text.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        inflateHeader();

        // Reads the saved skin, pink by default, into HotTheme before it is applied to the base
        // layout.
        HotTheme.skin = BaseActivity.sPref.getInt("Skin", HotTheme.SKIN_PINK);
        HotTheme.manage(getActivity().findViewById(R.id.BaseLayout));

        Button takePhoto = (Button)getActivity().findViewById(R.id.Button_takePhoto);
        Button removePhoto = (Button)getActivity().findViewById(R.id.Button_removePhoto);
        Button noPhoto = (Button)getActivity().findViewById(R.id.Button_noPhoto);
        takePhoto.setTypeface(BaseActivity.sFont);
        removePhoto.setTypeface(BaseActivity.sFont);
        noPhoto.setTypeface(BaseActivity.sFont);

        initAutocompleteFields();
        setUpInputFields();
        setFilters();

        // Only on first creation. A retained instance already holds rec and the date fields, and
        // reloading would reset the dates and open mark chosen before re-creation.
        if (state == STATE_INIT) {
            rec = new RecordItem(); //заполняем рекорд
            if (getArguments().getBoolean("newRec")) {
                initNewRecord();
            } else {
                initEditRecord();
            }
        }

        // initSpinner runs after the record is loaded because it reads rec.isNew and
        // rec.categoryId.
        initSpinner();

        AutoCompleteTextView et = (AutoCompleteTextView)getActivity().findViewById(R.id.AutoComplete_productName);
        // Closes any suggestion list left open on the product field.
        et.dismissDropDown();

        // After re-creation the new photo view is empty, so the bitmap is decoded again. It uses
        // temp.jpg when a new photo exists and no capture is running, otherwise the stored photo,
        // and does neither when a removal was requested.
        if (state == STATE_ORIENTATION_CHANGE && (!removingPhoto)) {
            //подсчет подходящего размера для фотографии
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Target square side for decoding. It starts at MAX_PHOTO_SIZE, is lowered to the
            // width when the width is smaller, and otherwise to the height when that is smaller.
            // On a 720 by 1280 portrait screen with a larger maximum, the side becomes 720.
            int pictureSize = Constants.MAX_PHOTO_SIZE;
            if (pictureSize > metrics.widthPixels) {
                pictureSize = metrics.widthPixels;
            } else if (pictureSize > metrics.heightPixels) {
                pictureSize = metrics.heightPixels;
            }
            ImageView img = (ImageView) getActivity().findViewById(R.id.ImageView_photo);
            if (mPhotoPathNew != null && !takingPhoto) {
                bm = ImageLoader.decodeSampledBitmapFromFile(mPhotoPathNew, pictureSize, pictureSize);
                if (bm != null) {
                    img.setImageBitmap(bm);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)img.getLayoutParams();
                    params.width = pictureSize;
                    params.height = ImageLoader.getHeight(bm.getWidth(),bm.getHeight(),pictureSize);
                    img.setLayoutParams(params);
                    makePhotoVisible(true);
                }
            } else if (rec.photoPath != null) {
                File my_file = new File (mStorageDir + "/" + rec.photoPath);
                if (my_file.exists()) {
                    if (rec.photoPath != null) { //если фото в карточке сохранено - его отображаем
                        // A stored path holding the text null counts as no photo.
                        if (!rec.photoPath.equals("null")) {
                            bm = ImageLoader.decodeSampledBitmapFromFile(mStorageDir + "/" + rec.photoPath, pictureSize, pictureSize);
                            if (bm != null) {
                                img.setImageBitmap(bm);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)img.getLayoutParams();
                                params.width = pictureSize;
                                params.height = ImageLoader.getHeight(bm.getWidth(),bm.getHeight(),pictureSize);
                                img.setLayoutParams(params);
                                makePhotoVisible(true);
                            }
                        } else {
                            makePhotoVisible(false);
                        }
                    } else {
                        makePhotoVisible(false);
                    }
                } else {
                    makePhotoVisible(false);
                }
            }
        }
        //此处是为使Spinner 能处于正确的选择位置
        Spinner s = (Spinner) getActivity().findViewById(R.id.Spinner_category);
        s.setSelection(CategoryDropdownHelper.getArrayIdByCategoryId(mCategoryId));

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Lets only letters, digits, apostrophes, double quotes, ampersands and spaces into the
     * product, producer and comment fields. Returning the empty string rejects the whole inserted
     * chunk, and returning null accepts it unchanged. So pasting a-b inserts nothing at all rather
     * than ab.
     */
    private void setFilters() {
        AutoCompleteTextView productName = (AutoCompleteTextView) getActivity().findViewById(R.id.AutoComplete_productName);
        AutoCompleteTextView producerName = (AutoCompleteTextView) getActivity().findViewById(R.id.AutoComplete_producerName);
        EditText comment = (EditText) getActivity().findViewById(R.id.EditText_comment);

        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))
                            && source.charAt(i) != '\''
                            && source.charAt(i) != '"'
                            && source.charAt(i) != '&'
                            && source.charAt(i) != ' ') {
                        return "";
                    }
                }
                return null;
            }
        };
        // setFilters replaces each field's existing filter list with this single filter.
        productName.setFilters(new InputFilter[]{filter});
        producerName.setFilters(new InputFilter[]{filter});
        comment.setFilters(new InputFilter[]{filter});
    }

    /**
     * Gives the producer field suggestions from every row of the producer table, read once when
     * the form is built. Its error mark is cleared as soon as its text changes.
     */
    private void initAutocompleteFields() {
        //AUTOCOMPLETE ПРОИЗВОДИТЕЛЬ
        ArrayAdapter<String> adapter_producerName = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                R.layout.dropdown_item, this.getProducers());

        final AutoCompleteTextView textView_producerName = (AutoCompleteTextView) getActivity().findViewById(R.id.AutoComplete_producerName);
        textView_producerName.setAdapter(adapter_producerName);
        textView_producerName.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textView_producerName.setError(null);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Fills the category spinner with the nine labels for array positions 0 to 8. The selection
     * listener keeps rec.categoryId and mCategoryId in step with the chosen position.
     */
    private void initSpinner() {
        //Инициализация спинера категорий
        Spinner s = (Spinner) getActivity().findViewById(R.id.Spinner_category);
        String[] items = new String[9];
        for (int i = 0; i < 9; i++) {
            items[i] = CategoryDropdownHelper.getCategoryTextByArrayId(
                  getActivity().getApplicationContext(), i
                     );
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner, items);
        adapter.setDropDownViewResource(R.layout.dropdown_item);
        s.setAdapter(adapter);
        s.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Converts the spinner position to a category id. Both copies are updated, so
                // saveRecord and a re-created spinner see the same choice.
                rec.categoryId = CategoryDropdownHelper.getCategoryIdByArrayId(position);
                mCategoryId = rec.categoryId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


        // An edited record restores its stored category; a new one keeps mCategoryId, which
        // survives re-creation.
        if (!rec.isNew) {
            s.setSelection(CategoryDropdownHelper.getArrayIdByCategoryId(rec.categoryId));
            mCategoryId = rec.categoryId;
        } else {
            s.setSelection(CategoryDropdownHelper.getArrayIdByCategoryId(mCategoryId));
            rec.categoryId = CategoryDropdownHelper.getCategoryIdByArrayId(mCategoryId);
        }
    }

    /**
     * Resets rec and the form for a new record. Expiry defaults to two years from now and the open
     * date to today, the text fields are cleared, and the photo area shows the no-photo button.
     * rec.isNew tells initSpinner to keep mCategoryId.
     */
    private void initNewRecord() {
        rec = new RecordItem();
        //Заполнить дату
        EditText expDate = (EditText) getActivity().findViewById(R.id.EditText_expireDate);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Calendar.add changes only the year, so a leap day lands on the last day of February in a
        // non-leap target year.
        cal.add(Calendar.YEAR, 2);

        expDateDay = cal.get(Calendar.DAY_OF_MONTH);
        expDateMonth = cal.get(Calendar.MONTH);
        expDateYear = cal.get(Calendar.YEAR);
        // Dates show as day-month-year with two-digit day and month, so month index 0 shows as 01.
        Format format = new SimpleDateFormat("dd-MM-yyyy");
        expDate.setText(format.format(new Date(cal.getTimeInMillis())));

        cal.setTimeInMillis(System.currentTimeMillis());
        openDateDay = cal.get(Calendar.DAY_OF_MONTH);
        openDateMonth = cal.get(Calendar.MONTH);
        openDateYear = cal.get(Calendar.YEAR);

        rec.isNew = true;

        AutoCompleteTextView textView_productName =
           (AutoCompleteTextView) getActivity().findViewById(R.id.AutoComplete_productName);
        AutoCompleteTextView textView_producerName =
           (AutoCompleteTextView) getActivity().findViewById(R.id.AutoComplete_producerName);
        EditText price = (EditText) getActivity().findViewById(R.id.EditText_price);
        EditText comment = (EditText) getActivity().findViewById(R.id.EditText_comment);

        textView_productName.setText("");
        textView_producerName.setText("");
        price.setText("");
        comment.setText("");

        makePhotoVisible(false);
    }

    /**
     * Loads the row named by the "id" argument into rec and fills the form from it. The open-date
     * text is filled only when the stored mark is PRODUCT_IS_OPENED. The photo is decoded from the
     * photo folder when the stored file exists.
     */
    private void initEditRecord() {
        Bundle bundle = getArguments();
        rec.getRecordById(bundle.getLong("id"));

        AutoCompleteTextView textView_productName =
                (AutoCompleteTextView) getActivity().findViewById(R.id.AutoComplete_productName);
        AutoCompleteTextView textView_producerName =
                (AutoCompleteTextView) getActivity().findViewById(R.id.AutoComplete_producerName);
        textView_productName.setText(rec.productName);
        textView_producerName.setText(rec.producerName);
        EditText expDate = (EditText) getActivity().findViewById(R.id.EditText_expireDate);
        EditText openDate = (EditText) getActivity().findViewById(R.id.EditText_openDate);

        Calendar cal = Calendar.getInstance();

        //Заполнить дату
        cal.setTimeInMillis(rec.expireDate);
        expDateDay = cal.get(Calendar.DAY_OF_MONTH);
        expDateMonth = cal.get(Calendar.MONTH);
        expDateYear = cal.get(Calendar.YEAR);
        Format format = new SimpleDateFormat("dd-MM-yyyy");
        expDate.setText(format.format(new Date(cal.getTimeInMillis())));

        //Заполнить дату
        EditText price = (EditText) getActivity().findViewById(R.id.EditText_price);
        // Today is the fallback open date, used if the user later ticks Checkbox_isOpened on a
        // record that had none.
        cal.setTimeInMillis(System.currentTimeMillis());
        openDateDay = cal.get(Calendar.DAY_OF_MONTH);
        openDateMonth = cal.get(Calendar.MONTH);
        openDateYear = cal.get(Calendar.YEAR);

        if (rec.recordOpenMark != RecordItem.PRODUCT_HAS_NO_OPEN_MARK) {
            CheckBox hasOpenMark = (CheckBox) getActivity().findViewById(R.id.Checkbox_hasOpenDate);
            CheckBox isOpened = (CheckBox) getActivity().findViewById(R.id.Checkbox_isOpened);

            isOpened.setEnabled(true);
            // These setChecked calls fire the listeners from setUpInputFields. They set openMark
            // and fill the open-date text from the current open-date fields, which still hold
            // today here. So openMark is set again below and the text rewritten with the stored
            // values.
            hasOpenMark.setChecked(true);
            openMark = RecordItem.PRODUCT_IS_CLOSED;
            if (rec.recordOpenMark == RecordItem.PRODUCT_IS_OPENED) { //если стоит метка, что уже открыто
                openMark = RecordItem.PRODUCT_IS_OPENED;
                isOpened.setChecked(true);

                cal.setTimeInMillis(rec.openDate);
                openDateDay = cal.get(Calendar.DAY_OF_MONTH);
                openDateMonth = cal.get(Calendar.MONTH);
                openDateYear = cal.get(Calendar.YEAR);
                // Overwrites the text for today, written by the isOpened listener, with the stored
                // open date.
                openDate.setText(format.format(new Date(cal.getTimeInMillis())));
                openDate.setEnabled(true);
            }
        }

        // A price of exactly 0 leaves the field empty, which matches saveRecord storing 0 for an
        // empty field.
        if (rec.productPrice != 0.0f) {
            price.setText(String.valueOf(rec.productPrice));
        } //если цена 0 - ничего не пишем

        EditText comment = (EditText) getActivity().findViewById(R.id.EditText_comment);
        comment.setText(rec.productComment);
        //Фото продукта.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int pictureSize = Constants.MAX_PHOTO_SIZE;
        if (pictureSize > metrics.widthPixels) {
            pictureSize = metrics.widthPixels;
        } else if (pictureSize > metrics.heightPixels) {
            pictureSize = metrics.heightPixels;
        }
        if (rec.photoPath != null) {
            File my_file = new File (mStorageDir + "/" + rec.photoPath);
            if (my_file.exists()) {
                if (rec.photoPath != null) { //если фото в карточке сохранено - его отображаем
                    if (!rec.photoPath.equals("null")) {
                        ImageView img = (ImageView) getActivity().findViewById(R.id.ImageView_photo);
                        bm = ImageLoader.decodeSampledBitmapFromFile(mStorageDir + "/" + rec.photoPath, pictureSize, pictureSize);
                        if (bm != null) {
                            img.setImageBitmap(bm);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)img.getLayoutParams();
                            params.width = pictureSize;
                            params.height = ImageLoader.getHeight(bm.getWidth(),bm.getHeight(),pictureSize);
                            img.setLayoutParams(params);
                            makePhotoVisible(true);
                        }
                    } else {
                        makePhotoVisible(false);
                    }
                } else {
                    makePhotoVisible(false);
                }
            } else {
                makePhotoVisible(false);
            }
        }
        // Marks the record as existing so initSpinner restores its stored category.
        rec.isNew = false;
    }

    /**
     * Attaches the click, editor and checkbox listeners. The date fields open pickers seeded with
     * the current field values, and both photo buttons start the camera. Enter in the product,
     * producer or price field hides the keyboard and consumes the key.
     */
    private void setUpInputFields() {
        EditText expDate = (EditText) getActivity().findViewById(R.id.EditText_expireDate);
        EditText openDate = (EditText) getActivity().findViewById(R.id.EditText_openDate);

        Button takePhoto = (Button) getActivity().findViewById(R.id.Button_takePhoto);
        Button noPhoto = (Button) getActivity().findViewById(R.id.Button_noPhoto);

        AutoCompleteTextView product = (AutoCompleteTextView) getActivity().findViewById(R.id.AutoComplete_productName);
        AutoCompleteTextView producer = (AutoCompleteTextView) getActivity().findViewById(R.id.AutoComplete_producerName);
        EditText price = (EditText) getActivity().findViewById(R.id.EditText_price);

        CheckBox hasOpenDate = (CheckBox) getActivity().findViewById(R.id.Checkbox_hasOpenDate);
        CheckBox isOpened = (CheckBox) getActivity().findViewById(R.id.Checkbox_isOpened);

        final InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //Устанавливаем листенера
        takePhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                makePhoto(v);
            }

        });
        noPhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                makePhoto(v);
            }

        });
        expDate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setDate(v, callBackSetEditTextExpireDate, expDateYear, expDateMonth, expDateDay);
            }

        });
        openDate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setDate(v, callBackSetEditTextOpenDate, openDateYear, openDateMonth, openDateDay);
            }

        });

        product.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for IME actions sent without a key event; returning false leaves
                // those to the default handling.
                if ((event != null)&&(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }

        });
        producer.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null)&&(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }

        });
        price.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null)&&(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }

        });

        hasOpenDate.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                EditText open_date = (EditText) getActivity().findViewById(R.id.EditText_openDate);
                CheckBox is_opened = (CheckBox) getActivity().findViewById(R.id.Checkbox_isOpened);

                // Turning the mark on enables the opened checkbox and enables the date only if
                // that box was already ticked. The mark starts as closed.
                if (isChecked) { //если установили галочку
                    is_opened.setEnabled(true);
                    if (is_opened.isChecked()) {
                            open_date.setEnabled(true);
                    }
                    openMark = RecordItem.PRODUCT_IS_CLOSED;
                } else {
                    open_date.setEnabled(false);
                    is_opened.setEnabled(false);
                    // If isOpened was ticked, this fires its listener, which sets openMark to
                    // PRODUCT_IS_CLOSED and clears the text. The assignment below must come after
                    // this call so that the final mark is no open mark.
                    is_opened.setChecked(false);
                //ставим "сегодня"
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    // The open date goes back to today so that a later tick starts from there.
                    openDateDay = cal.get(Calendar.DAY_OF_MONTH);
                    openDateMonth = cal.get(Calendar.MONTH);
                    openDateYear = cal.get(Calendar.YEAR);

                    openMark = RecordItem.PRODUCT_HAS_NO_OPEN_MARK;
                }
            }

        });

        isOpened.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {

                EditText openDate = (EditText) getActivity().findViewById(R.id.EditText_openDate);

                // Ticking shows the held open date, which is today unless one was loaded or
                // picked.
                if (isChecked) { //если установили галочку
                    openDate.setEnabled(true);
                    openMark = RecordItem.PRODUCT_IS_OPENED;
                    Calendar cal = Calendar.getInstance();
                    cal.set(openDateYear, openDateMonth, openDateDay);
                    Format format = new SimpleDateFormat("dd-MM-yyyy");
                    openDate.setText(format.format(new Date(cal.getTimeInMillis())));
                } else {
                    // Unticking disables the date again, resets it to today and sets the mark back
                    // to closed.
                    openDate.setEnabled(false);
                    //ставим "сегодня"
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    openDateDay = cal.get(Calendar.DAY_OF_MONTH);
                    openDateMonth = cal.get(Calendar.MONTH);
                    openDateYear = cal.get(Calendar.YEAR);

                    openMark = RecordItem.PRODUCT_IS_CLOSED;
                    openDate.setText("");
                }
            }

        });

    }

    /**
     * true shows the photo with its take and remove buttons and hides the no-photo button; false
     * does the reverse.
     */
    public void makePhotoVisible(boolean flag) {
        ImageView photo = (ImageView) getActivity().findViewById(R.id.ImageView_photo);
        Button takePhoto = (Button) getActivity().findViewById(R.id.Button_takePhoto);
        Button removePhoto = (Button) getActivity().findViewById(R.id.Button_removePhoto);
        Button noPhoto = (Button) getActivity().findViewById(R.id.Button_noPhoto);

        if (flag) {
            photo.setVisibility(View.VISIBLE);
            takePhoto.setVisibility(View.VISIBLE);
            removePhoto.setVisibility(View.VISIBLE);
            noPhoto.setVisibility(View.INVISIBLE);
        } else {
            photo.setVisibility(View.INVISIBLE);
            takePhoto.setVisibility(View.INVISIBLE);
            removePhoto.setVisibility(View.INVISIBLE);
            noPhoto.setVisibility(View.VISIBLE);
        }
    }

    //функция получения массива с названиями продуктов
    private String[] getProducts() {
        // Reads every product name into an array sized by the row count, so an empty table gives
        // an empty array.
        SQLiteDatabase db = DataBaseHelper.getSharedInstance().getReadableDatabase();
        String[] columns = {"name"};
        Cursor cursor = db.query("product", columns, null, null, null, null, null);

        cursor.moveToFirst();
        String[] products = new String[cursor.getCount()];

        for (int i = 0; i < cursor.getCount(); i++) {
            //column index поэтому данная таблица всегда будет 0
            products[i] = cursor.getString(0);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return products;
    }

    //функция получения массива с названиями производителей
    private String[] getProducers() {
        // Works like getProducts but on the producer table; its result feeds the producer field's
        // suggestions.
        SQLiteDatabase db = DataBaseHelper.getSharedInstance().getReadableDatabase();

        String[] columns = {"name"};
        Cursor cursor = db.query("producer", columns, null, null, null, null, null);

        cursor.moveToFirst();
        String[] producers = new String[cursor.getCount()];

        for (int i = 0; i < cursor.getCount(); i++) {
            //column index поэтому данная таблица всегда будет 0
            //при выборке из таблицы результирующих полей более чем одно,
            //необходимо произвести выборку полей
            producers[i] = cursor.getString(0);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return producers;
    }

    //функция получения имени производителя по названию продукта
    public static String getProducerNameByProductName(String productName) {
        // Finds the first product whose name matches with LIKE, which in SQLite ignores ASCII
        // letter case, then looks up that product's producer by _id. Returns the empty string when
        // either query finds no row. The name is escaped before it goes inside the quoted SQL
        // text.
        productName = DataBaseHelper.escapeSimbols(productName);

        SQLiteDatabase db = DataBaseHelper.getSharedInstance().getReadableDatabase();
        String[] columns = {"producer_id"};
        Cursor cursor = db.query("product", columns, "name like '"  + productName + "'",  null, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int producerId = cursor.getInt(0);
            cursor.close();
            String[] columns1 = {"name"};
            cursor = db.query("producer", columns1, "_id =" + producerId, null, null, null, null);
            if (cursor.getCount()>0) {
                cursor.moveToFirst();
                String s = cursor.getString(0);
                cursor.close();
                db.close();
                return s;
            }
        }
        cursor.close();
        db.close();
        return "";
    }

    //Сделать снимок камерой, если она есть
    private void makePhoto(View v) {

        // Orientation is locked while the camera or gallery runs, so the fragment is not rebuilt
        // mid-capture. onActivityResult restores sensor orientation on both success and cancel, and
        // the no-camera branch restores it itself.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // A back, any or front camera feature counts as a camera. With none, a dialog is shown and
        // the orientation lock is lifted, because no result will arrive.
        PackageManager pm = getActivity().getApplicationContext().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ||
                pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
        } else {
            AlertDialog noCameraDialog =
               new AlertDialog.Builder(getActivity()).setMessage(R.string.dialog_no_camera).setPositiveButton(R.string.ok, null).create();
            noCameraDialog.show();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            return;
        }

        // From here a result is expected; takingPhoto stays set until onActivityResult handles a
        // success.
        takingPhoto = true;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The camera is asked to write into temp.jpg, and createTempImageFile also records
            // that path in mPhotoPathNew. If the file cannot be made, the intent is sent without
            // an output target.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createTempImageFile()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        startActivityForResult(takePictureIntent, GET_PHOTO);
    }
    //Выбрать фото из галереи
    private void getPhotoFromGallery(View v) {
        // Uses the same orientation lock and temp file as makePhoto, but through a content
        // chooser. onActivityResult copies the chosen stream into temp.jpg.
        takingPhoto = true;

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createTempImageFile()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), GET_PICTURE);
    }

    /**
     * Opens a picker at the given date; the callback writes the picked date back through
     * setEditTextDate.
     */
    private void setDate(View v, OnDateSetListener callBack, int year, int month, int day) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), callBack, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Routes dates picked for the expiry field into the expiry fields and their text.
     */
    DatePickerDialog.OnDateSetListener callBackSetEditTextExpireDate = new OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            EditText expireDate = (EditText) getActivity().findViewById(R.id.EditText_expireDate);
            setEditTextDate(year, monthOfYear, dayOfMonth, DATE_TYPE_EXPIRE, expireDate);
        }
    };

    /**
     * Routes dates picked for the open-date field into the open-date fields and their text.
     */
    DatePickerDialog.OnDateSetListener callBackSetEditTextOpenDate = new OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            EditText openDate = (EditText) getActivity().findViewById(R.id.EditText_openDate);
            setEditTextDate(year, monthOfYear, dayOfMonth, DATE_TYPE_OPEN, openDate);
        }
    };

    /**
     * Stores the picked date in the matching fields, then formats it. For year Y, month index 0
     * and day 5, the field shows 05-01-Y. The time of day stays the current one; only the date is
     * shown.
     */
    private void setEditTextDate(int year, int monthOfYear, int dayOfMonth, int dateType, EditText editText) {
        if (dateType == DATE_TYPE_EXPIRE) {
            expDateYear = year;
            expDateMonth = monthOfYear;
            expDateDay = dayOfMonth;
        } else if (dateType == DATE_TYPE_OPEN) {
            openDateYear = year;
            openDateMonth = monthOfYear;
            openDateDay = dayOfMonth;
        }

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Format format = new SimpleDateFormat("dd-MM-yyyy");
        editText.setText(format.format(new Date(cal.getTimeInMillis())));
    }

    /**
     * Copies src to dst in 1 KB chunks until read reports the end of the stream.
     */
    public void copy( File src, File dst ) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        in = new FileInputStream(src);
        out = new FileOutputStream(dst);
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }

        in.close();
        out.close();
    }

    /**
     * Makes sure the photo folder exists and names the fixed file temp.jpg inside it, so each new
     * capture or pick overwrites the last unsaved one. The folder is the PhotosDirPath preference,
     * or else the public Pictures folder, plus the album name. It is read when the fragment is
     * constructed.
     */
    private File createTempImageFile() throws IOException {
        // Create an image file name
        mStorageDir.mkdirs();
        String imageFileName = "temp.jpg";
        File outputFile = new File(mStorageDir, imageFileName);
        mPhotoPathNew = outputFile.getAbsolutePath();
        return outputFile;
    }

    /**
     * Validates the two names, rewrites rec from the form, moves any new photo into place, saves,
     * resets the alarms and navigates back. When a name is missing it marks the field and returns
     * before anything is changed.
     */
    private void saveRecord(View v) {

        //Получаем данные из полей ввода
        Calendar cal = Calendar.getInstance();
        // Expiry is stored as midnight at the start of the chosen day in the device's time zone.
        // The zeroed time also carries over to the open date, because cal.set with year, month and
        // day leaves the time fields alone.
        cal.set(expDateYear, expDateMonth, expDateDay);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // Built from the names rec holds before they are overwritten, so it names the photo file
        // of the record as it was. Quotes are removed: product Milk "A" by Farm gives Milk
        // A_Farm.jpg.
        File oldPhoto = new File(mStorageDir, removeQuotes(rec.productName) + "_" + removeQuotes(rec.producerName) + ".jpg");
        File newPhotoTemp = new File(mStorageDir, "temp.jpg");
        //проверка на введенные названия
        AutoCompleteTextView productName = (AutoCompleteTextView) getActivity().findViewById(R.id.AutoComplete_productName);
        // Only an empty field is rejected; a single space passes this check.
        if (productName.getText().toString().length() == 0) {
            productName.setError(getResources().getString(R.string.error_input_product));
            return;
        }
        productName.setError(null);

        AutoCompleteTextView producerName = (AutoCompleteTextView) getActivity().findViewById(R.id.AutoComplete_producerName);
        if (producerName.getText().toString().length() == 0) {
            producerName.setError(getResources().getString(R.string.error_input_producer));
            return;
        }
        productName.setError(null);

        // The old alarms are dropped while the record still holds its stored dates and producer,
        // which make their request codes.
        rec.dropAllAlarms(getActivity().getApplicationContext());//удаление всех отложенных сообщений
        rec.productName = productName.getText().toString();
        rec.producerName = producerName.getText().toString();
        rec.expireDate = cal.getTimeInMillis();
        rec.recordOpenMark = openMark;
        if (openMark != RecordItem.PRODUCT_HAS_NO_OPEN_MARK) {
            cal.set(openDateYear, openDateMonth, openDateDay);
            rec.openDate = cal.getTimeInMillis();
        }
        // A non-null value and a non-empty temp.jpg mean a new photo was taken or picked during this
        // edit. temp.jpg is made empty as the camera starts, so a cancelled camera leaves it empty.
        if (mPhotoPathNew != null && newPhotoTemp.length() > 0) {
            // переименовываем файл в (имя продукта_имя производителя)
            oldPhoto.delete();
            // The old file is deleted first so the rename does not meet an existing file; when the
            // names are unchanged, both files have the same name.
            File newPhoto = new File(mStorageDir, removeQuotes(rec.productName) + "_" + removeQuotes(rec.producerName) + ".jpg");
            newPhotoTemp.renameTo(newPhoto);
            rec.photoPath = newPhoto.getName();
        }
        // Runs after the new-photo branch, so a removal wins even if a photo was taken in the same
        // edit.
        if (removingPhoto) {
            rec.photoPath = null;

            oldPhoto.delete();
            newPhotoTemp.delete();
        }
        EditText priceEdit = (EditText) getActivity().findViewById(R.id.EditText_price);
        String price = priceEdit.getText().toString();
        // Empty or blank text stores 0, which initEditRecord then shows as an empty field.
        if (price != null && !(price.trim().equals(""))) {
            rec.productPrice = Float.valueOf(price);
        } else {
            rec.productPrice = 0.0f;
        }
        EditText commentEdit = (EditText) getActivity().findViewById(R.id.EditText_comment);
        rec.productComment = commentEdit.getText().toString();

        // The record is saved, then its alarms are set for the new dates.
        rec.save();
        rec.setAllAlarms(getActivity().getApplicationContext());//установка отложенных сообщений
        // Cleared so that a later save does not treat temp.jpg as new.
        mPhotoPathNew = null;

        getBack();

    }

    /**
     * Deletes an unsaved capture; used when leaving through the home button.
     */
    private void removeTempPhoto() {
        File tempPhoto = new File(mStorageDir, "temp.jpg");
        if (tempPhoto.exists()) {
            tempPhoto.delete();
        }
    }

    /**
     * Strips double quotes for use in file names. A null name comes back as null, and string
     * concatenation then writes the text null into the file name.
     */
    private static String removeQuotes (String str) {
        try {
            str = str.replace("\"", "");
        } catch (NullPointerException e) {
        }
        return str;
    }

    /**
     * On success the image is in temp.jpg, written there by the camera or copied here from the
     * chooser's stream, and is decoded at the screen-limited size. On cancel the photo area is
     * reset only when the record has no stored photo. In both cases the orientation lock set by
     * makePhoto is lifted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Проверка на то, произошел ли снимок, и не возникло ли ошибок
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GET_PHOTO) {
                //image captured and saved to fileUri specified in the Intent
            } else if (requestCode == GET_PICTURE) {
                File tempFile = null;
                try {
                    tempFile = createTempImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                InputStream src = null;
                OutputStream dst = null;
                try {
                    // The chooser returns a content Uri. Its stream is copied into temp.jpg so the
                    // later save can rename it just like a camera capture.
                    src = getActivity().getContentResolver().openInputStream(data.getData());
                    dst = new FileOutputStream(tempFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                byte[] buf = new byte[1024];
                int len;
                try {
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((len = src.read(buf)) > 0) {
                        dst.write(buf, 0, len);
                    }
                    src.close();
                    dst.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            ImageView img = (ImageView) getActivity().findViewById(R.id.ImageView_photo);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int pictureSize = Constants.MAX_PHOTO_SIZE;
            if (pictureSize > metrics.widthPixels) {
                pictureSize = metrics.widthPixels;
            } else if (pictureSize > metrics.heightPixels) {
                pictureSize = metrics.heightPixels;
            }

            // Decodes from mPhotoPathNew, which createTempImageFile set to temp.jpg for both
            // request codes.
            bm = ImageLoader.decodeSampledBitmapFromFile(mPhotoPathNew, pictureSize, pictureSize);
            if (bm != null) {
                img.setImageBitmap(bm);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)img.getLayoutParams();
                params.width = pictureSize;
                params.height = ImageLoader.getHeight(bm.getWidth(),bm.getHeight(),pictureSize);
                img.setLayoutParams(params);
                makePhotoVisible(false);
                // A new photo cancels an earlier remove request.
                removingPhoto = false;
            }
            // A file that can't be decoded shows the no-photo button, not an empty photo area.
            makePhotoVisible(bm != null);
            takingPhoto = false;
        } else {
            // A cancel on a record with a stored photo leaves its view as it was.
            if (rec.photoPath == null) {
                makePhotoVisible(false);
            }
        }
        //устанавливаем в нормальный режим
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //при изменении мы получаем - что это не первоначальная инициализация.
        //а значит нет необходимости заново перечитывать все данные из БД.
    	state = STATE_ORIENTATION_CHANGE;
    }

    /**
     * The photo view is looked up before super.onDestroyView, then handed to
     * ImageLoader.cleanImageView.
     */
    @Override
    public void onDestroyView() {
    	ImageView imageView = (ImageView) getActivity().findViewById(R.id.ImageView_photo);

    	super.onDestroyView();
        ImageLoader.cleanImageView(imageView);
    }

}
