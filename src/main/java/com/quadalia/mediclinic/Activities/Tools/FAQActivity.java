/*
 * Shows a themed FAQ screen of eight collapsible sections and a keyword search over their answers.
 * onCreate inflates the section layout, fills each section's text view with HTML built from
 * parallel question and answer string arrays picked by the current theme, and gives each section
 * header a click toggle. Pressing enter or done in the search box calls searchFromList. It builds
 * a question view and an answer view for each matching answer, highlights the hits and shows the
 * result container in parentLL in place of the list. The cancel button and the back key swap the
 * list back, and currentView records which of the two containers is showing.
 */
package com.quadalia.mediclinic.Activities.Tools;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.Constants;

/**
 * mCurrentTheme, mActivityId and setBackButtonInTwoButtonTitleBar are not declared here and come
 * from MediclinicBaseActivity.
 */
public class FAQActivity extends MediclinicBaseActivity
{
	/**
	 * Root container that holds either the section list or the search results; the two are swapped
	 * in and out of it at runtime.
	 */
	LinearLayout parentLL;
	EditText edittext_search;
	ImageButton cancel;
	/**
	 * Both containers are inflated once in onCreate and reused, so each is removed from parentLL
	 * before being added again, because a view that already has a parent cannot be added a second
	 * time.
	 */
	LinearLayout faq_list_vew,searchRsult;
	int theme;
	Resources mResources;
	/**
	 * Arrow icon per section, switched between the down arrow when open and the selector drawable
	 * when closed.
	 */
	ImageView arr1,arr2,arr3,arr4,arr5,arr6,arr7,arr8;
	
	/**
	 * t1 to t8 each hold one section's full question and answer text, rendered from HTML, in the
	 * layout order desp1 to desp8.
	 */
	MediclinicTextView t1,t2,t3,t4,t5,t6,t7,t8;
	/**
	 * Per-section image, shown and hidden together with the matching text view.
	 */
	ImageView img1,img2,img3,img4,img5,img6,img7,img8;
	
	/**
	 * Expanded flag per section; they start false, so the first tap on a header opens it.
	 */
	boolean f1,f2,f3,f4,f5,f6,f7,f8;
	/**
	 * Theme colour used for search-result question titles and for the highlight spans on matched
	 * words.
	 */
	int currentColor;
	/**
	 * Holds LIST_VIEW or SEARCH_VIEW and decides whether cancel and back must swap the list back
	 * into parentLL.
	 */
	int currentView;
	private final int LIST_VIEW=1;
	private final int SEARCH_VIEW=2;
	/**
	 * Link colour taken from the theme, applied to t1, t8 and the general and post-pregnancy
	 * search results.
	 */
	int linkcolor;
	/**
	 * Each Ques array comes from a theme-specific resource, while each Ans array is shared by all
	 * themes; the two are index-aligned, and every loop is bounded by the Ques length, so each Ans
	 * array must be at least as long.
	 */
	String[] generalDetailsQues = null; 
	String[] generalDetailsAns = null;
	String[] hospitalStayQues = null;
	String[] hospitalStayAns = null;
	String[] newBornQues = null;
	String[] newBornAns = null;
	String[] vaccinationQues = null;
	String[] vaccinationAns = null;
	String[] registrationQues = null;
	String[] registrationAns = null;
	String[] feedingQues = null;
	String[] feedingAns = null;
	String[] bodyAfterQues = null;
	String[] bodyAfterAns = null;
	/**
	 * In this pair, element 0 is handled apart: answer 0 is an introduction and question 0 a
	 * heading, and search starts at index 1.
	 */
	String[] postPregInfoQues = null;
	String[] postPregInfoAns = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_layout_faq);

		// Cached because the section setup below performs many resource lookups.
		mResources=getResources();
		mActivityId = Constants.ACTIVITY_ID.FAQ_ACTIVITY;
		setBackButtonInTwoButtonTitleBar(111);

		// Matches the list container being added to parentLL at the end of onCreate.
		currentView=LIST_VIEW;
		cancel = (ImageButton)findViewById(R.id.searchbuttoncross);
		edittext_search = (EditText) findViewById(R.id.text_search);
		
		//Searching the list when user presses enter or done
		edittext_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
	        // Runs for the IME done action or a hardware enter key; event is null for many IME
	        // actions, hence the null check. Blank or whitespace-only queries do nothing, and
	        // returning false lets the default editor action handling still run.
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	               if( (event!=null&&event.getKeyCode()== KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)){
	                	if(!edittext_search.getText().toString().trim().equals(""))
	               		{
	               		   	
	                    	// Clears old results and detaches both containers before
	                    	// searchFromList re-adds searchRsult. removeView on a view that is not
	                    	// a child does nothing, so this works whether the list or an earlier
	                    	// result set is showing.
	                    	searchRsult.removeAllViews(); 
	                    	searchRsult.invalidate();
	                	   	parentLL.removeView(searchRsult);
	                	   	parentLL.removeView(faq_list_vew);
							// The untrimmed text is passed on, so leading or trailing spaces
							// become part of the match; for example, " milk" only matches where a
							// space precedes milk.
							searchFromList(edittext_search.getText().toString());
							parentLL.invalidate();
							parentLL.requestLayout();
							currentView=SEARCH_VIEW;
							cancel.setVisibility(View.VISIBLE);
		               		}
	                   }
	               return false;
	        }
		 });
		//Showing the cross mark when user started typing
		edittext_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
				// The cross follows the box contents: shown when there is any text, hidden when it
				// is emptied, including by the setText("") calls in cancel and back.
				if(s.length()>0)
				{
					cancel.setVisibility(View.VISIBLE);
				}
				else
				{
					cancel.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){
			}

			@Override
			public void afterTextChanged(Editable s){

			}

		});
		
		
		parentLL = (LinearLayout)findViewById(R.id.parentlinearlayout);
		LayoutInflater inflater=(LayoutInflater)this.getSystemService(this.LAYOUT_INFLATER_SERVICE);

		//To access the list view layout
		View faq= inflater.inflate(R.layout.layout_expandablelist,null);
		// Inflated with a null root, so the list has no parent until it is added to parentLL at
		// the end of onCreate.
		faq_list_vew=(LinearLayout)faq.findViewById(R.id.faq_list_view);


		// Lookups go through the inflated tree faq rather than the activity, because that tree is
		// not part of the content view yet.
		t1=(MediclinicTextView)faq.findViewById(R.id.desp1);
		img1=(ImageView)faq.findViewById(R.id.img1);
		arr1=(ImageView)faq.findViewById(R.id.arr1);
		t2=(MediclinicTextView)faq.findViewById(R.id.desp2);
		img2=(ImageView) faq.findViewById(R.id.img2);
		arr2=(ImageView)faq.findViewById(R.id.arr2);
		t3=(MediclinicTextView) faq.findViewById(R.id.desp3);
		img3=(ImageView)faq.findViewById(R.id.img3);
		arr3=(ImageView)faq.findViewById(R.id.arr3);
		t4=(MediclinicTextView)faq.findViewById(R.id.desp4);
		img4=(ImageView)faq.findViewById(R.id.img4);
		arr4=(ImageView)faq.findViewById(R.id.arr4);
		t5=(MediclinicTextView)faq.findViewById(R.id.desp5);
		img5=(ImageView)faq.findViewById(R.id.img5);
		arr5=(ImageView)faq.findViewById(R.id.arr5);
		t6=(MediclinicTextView)faq.findViewById(R.id.desp6);
		img6=(ImageView)faq.findViewById(R.id.img6);
		arr6=(ImageView)faq.findViewById(R.id.arr6);
		t7=(MediclinicTextView)faq.findViewById(R.id.desp7);
		img7=(ImageView)faq.findViewById(R.id.img7);
		arr7=(ImageView)faq.findViewById(R.id.arr7);
		t8=(MediclinicTextView)faq.findViewById(R.id.desp8);
		img8=(ImageView)faq.findViewById(R.id.img8);
		arr8=(ImageView)faq.findViewById(R.id.arr8);     

		// The theme picks the question arrays, title colour and link colour. onCreate needs
		// mCurrentTheme to be one of these three cases, because the length reads below dereference
		// the question arrays.
		switch (mCurrentTheme) 
		{
		case 101://For Blue
			currentColor=mResources.getColor(R.color.blue);
			generalDetailsQues = mResources.getStringArray(R.array.faq_item_general_headings_blue);
			hospitalStayQues = mResources.getStringArray(R.array.faq_item_hospital_stay_headings_blue);
			newBornQues = mResources.getStringArray(R.array.faq_item_newborn_care_headings_blue);
			vaccinationQues = mResources.getStringArray(R.array.faq_item_vaccination_headings_blue);
			bodyAfterQues = mResources.getStringArray(R.array.faq_item_body_after_birth_headings_blue);
			registrationQues = mResources.getStringArray(R.array.faq_item_registration_headings_blue);
			feedingQues = mResources.getStringArray(R.array.faq_item_feeding_headings_blue);
			postPregInfoQues = mResources.getStringArray(R.array.faq_item_post_pregnancy_info_headings_blue);
			linkcolor=mResources.getColor(R.color.blue);
			break;

		case 102://For Pink
			currentColor=mResources.getColor(R.color.pink);
			generalDetailsQues = mResources.getStringArray(R.array.faq_item_general_headings_pink);
			hospitalStayQues = mResources.getStringArray(R.array.faq_item_hospital_stay_headings_pink);
			newBornQues = mResources.getStringArray(R.array.faq_item_newborn_care_headings_pink);
			vaccinationQues = mResources.getStringArray(R.array.faq_item_vaccination_headings_pink);
			bodyAfterQues = mResources.getStringArray(R.array.faq_item_body_after_birth_headings_pink);
			registrationQues = mResources.getStringArray(R.array.faq_item_registration_headings_pink);
			feedingQues = mResources.getStringArray(R.array.faq_item_feeding_headings_pink);
			postPregInfoQues = mResources.getStringArray(R.array.faq_item_post_pregnancy_info_headings_pink);
			linkcolor=mResources.getColor(R.color.pink);
			break;
		case 103://For Yellow
			currentColor=mResources.getColor(R.color.yellow);
			generalDetailsQues = mResources.getStringArray(R.array.faq_item_general_headings_yellow);
			hospitalStayQues = mResources.getStringArray(R.array.faq_item_hospital_stay_headings_yellow);
			newBornQues = mResources.getStringArray(R.array.faq_item_newborn_care_headings_yellow);
			vaccinationQues = mResources.getStringArray(R.array.faq_item_vaccination_headings_yellow);
			bodyAfterQues = mResources.getStringArray(R.array.faq_item_body_after_birth_headings_yellow);
			registrationQues = mResources.getStringArray(R.array.faq_item_registration_headings_yellow);
			feedingQues = mResources.getStringArray(R.array.faq_item_feeding_headings_yellow);
			postPregInfoQues = mResources.getStringArray(R.array.faq_item_post_pregnancy_info_headings_yellow);
			linkcolor=mResources.getColor(R.color.yellow);
			break;
		default:
			break;
		}
		
		
		//Setting General Details QA Data into Text Views
		generalDetailsAns = mResources.getStringArray(R.array.faq_item_general_details);
		// One buffer is reused for all eight sections and emptied with delete after each setText.
		// Format: a leading <br>, then per pair the question, <br>, the answer and <br><br>. For
		// two pairs Q1/A1 and Q2/A2 it yields "<br>Q1<br>A1<br><br>Q2<br>A2<br><br>".
		StringBuffer strGeneralDetails=new StringBuffer();
		int length=generalDetailsQues.length;	
		strGeneralDetails.append("<br>");
		for(int i=0;i<length;i++)
		{
			strGeneralDetails.append(generalDetailsQues[i]);
			strGeneralDetails.append("<br>");
			strGeneralDetails.append(generalDetailsAns[i]);
			strGeneralDetails.append("<br><br>");
		}
		// Html.fromHtml turns the markup, including anchors, into spans, and LinkMovementMethod
		// makes those anchors tappable inside the text view.
		t1.setText(Html.fromHtml(strGeneralDetails.toString()));
		t1.setLinkTextColor(linkcolor);
		t1.setMovementMethod(LinkMovementMethod.getInstance());
		strGeneralDetails.delete(0, strGeneralDetails.length()); 


		//Setting Hospital Stay QA Data into Text Views
		hospitalStayAns = mResources.getStringArray(R.array.faq_item_hospital_stay_details);
		// Same build as the general section; t2 to t7 are not given linkcolor, so their links keep
		// the view's default link colour.
		length=hospitalStayQues.length;
		strGeneralDetails.append("<br>");
		for(int i=0;i<length;i++)
		{
			strGeneralDetails.append(hospitalStayQues[i]);
			strGeneralDetails.append("<br>");
			strGeneralDetails.append(hospitalStayAns[i]);
			strGeneralDetails.append("<br><br>");
		}
		t2.setText(Html.fromHtml(strGeneralDetails.toString()));
		t2.setMovementMethod(LinkMovementMethod.getInstance());
		strGeneralDetails.delete(0, strGeneralDetails.length()); 

		
		//Setting New Born QA Data into Text Views
		newBornAns = mResources.getStringArray(R.array.faq_item_newborn_care_details);
		length=newBornQues.length;
		strGeneralDetails.append("<br>");
		for(int i=0;i<length;i++)
		{
			strGeneralDetails.append(newBornQues[i]);
			strGeneralDetails.append("<br>");
			strGeneralDetails.append(newBornAns[i]);
			strGeneralDetails.append("<br><br>");
		}
		t3.setText(Html.fromHtml(strGeneralDetails.toString()));
		t3.setMovementMethod(LinkMovementMethod.getInstance());
		strGeneralDetails.delete(0, strGeneralDetails.length());
		
		//Setting Vaccination QA Data into Text Views
		vaccinationAns = mResources.getStringArray(R.array.faq_item_vaccination_details);
		strGeneralDetails.delete(0, strGeneralDetails.length()); 
		length=vaccinationQues.length;
		strGeneralDetails.append("<br>");
		for(int i=0;i<length;i++)
		{
			strGeneralDetails.append(vaccinationQues[i]);
			strGeneralDetails.append("<br>");
			strGeneralDetails.append(vaccinationAns[i]);
			strGeneralDetails.append("<br><br>");
		}
		t4.setText(Html.fromHtml(strGeneralDetails.toString()));
		t4.setMovementMethod(LinkMovementMethod.getInstance());
		strGeneralDetails.delete(0, strGeneralDetails.length());
		
		//Setting Registration QA Data into Text Views
		registrationAns = mResources.getStringArray(R.array.faq_item_registration_details);
		length=registrationQues.length;
		strGeneralDetails.append("<br>");
		for(int i=0;i<length;i++)
		{
			strGeneralDetails.append(registrationQues[i]);
			strGeneralDetails.append("<br>");
			strGeneralDetails.append(registrationAns[i]);
			strGeneralDetails.append("<br><br>");
		}
		t5.setText(Html.fromHtml(strGeneralDetails.toString()));
		t5.setMovementMethod(LinkMovementMethod.getInstance());
		strGeneralDetails.delete(0, strGeneralDetails.length());
		
		
		//Setting Feeding QA Data into Text Views
		feedingAns = mResources.getStringArray(R.array.faq_item_feeding_details);
		length=feedingQues.length;
		strGeneralDetails.append("<br>");
		for(int i=0;i<length;i++)
		{
			strGeneralDetails.append(feedingQues[i]);
			strGeneralDetails.append("<br>");
			strGeneralDetails.append(feedingAns[i]);
			strGeneralDetails.append("<br><br>");
		}
		t6.setText(Html.fromHtml(strGeneralDetails.toString()));
		t6.setMovementMethod(LinkMovementMethod.getInstance());
		strGeneralDetails.delete(0, strGeneralDetails.length());

		//Setting Body After birth QA Data into Text Views
		bodyAfterAns = mResources.getStringArray(R.array.faq_item_body_after_birth_details);
		length=bodyAfterQues.length;
		strGeneralDetails.append("<br>");
		for(int i=0;i<length;i++)
		{
			strGeneralDetails.append(bodyAfterQues[i]);
			strGeneralDetails.append("<br>");
			strGeneralDetails.append(bodyAfterAns[i]);
			strGeneralDetails.append("<br><br>");
		}
		t7.setText(Html.fromHtml(strGeneralDetails.toString()));
		t7.setMovementMethod(LinkMovementMethod.getInstance());
		strGeneralDetails.delete(0, strGeneralDetails.length());
		
		//Setting Post Pregnancy QA Data into Text Views
		postPregInfoAns = mResources.getStringArray(R.array.faq_item_post_pregnancy_info_details);
		// The loop length comes from the question array, and index 0 is written before the loop.
		length=postPregInfoQues.length;
		
		// This section differs from the others: answer 0 goes first as lead text, then question 0
		// as a heading with no answer, then pairs from index 1. With three entries:
		// "<br>A0<br><br>Q0<br><br>Q1<br>A1<br><br>Q2<br>A2<br><br>". Both arrays need at least
		// one element.
		strGeneralDetails.append("<br>");
		strGeneralDetails.append(postPregInfoAns[0]);
		strGeneralDetails.append("<br><br>");
		
		strGeneralDetails.append(postPregInfoQues[0]);
		strGeneralDetails.append("<br><br>");
		for(int i=1;i<length;i++)
		{
			strGeneralDetails.append(postPregInfoQues[i]);
			strGeneralDetails.append("<br>");
			strGeneralDetails.append(postPregInfoAns[i]);
			strGeneralDetails.append("<br><br>");
		}
		
		
		t8.setText(Html.fromHtml(strGeneralDetails.toString()));
		t8.setLinkTextColor(linkcolor);
		t8.setMovementMethod(LinkMovementMethod.getInstance());
		
		//For Clicking of QA
		RelativeLayout rl1,rl2,rl3,rl4,rl5,rl6,rl7,rl8;
		// Header rows; tapping one toggles its section.
		rl1=(RelativeLayout)faq.findViewById(R.id.rl1);
		rl2=(RelativeLayout)faq.findViewById(R.id.rl2);
		rl3=(RelativeLayout)faq.findViewById(R.id.rl3);
		rl4=(RelativeLayout)faq.findViewById(R.id.rl4);
		rl5=(RelativeLayout)faq.findViewById(R.id.rl5);
		rl6=(RelativeLayout)faq.findViewById(R.id.rl6);
		rl7=(RelativeLayout)faq.findViewById(R.id.rl7);
		rl8=(RelativeLayout)faq.findViewById(R.id.rl8);
		
		// Each header flips its own flag: when closed it shows the text and image, sets the down
		// arrow and moves focus to the opened text; when open it hides both and restores the
		// selector arrow. Sections are independent, so several can be open at once.
		rl1.setOnClickListener(new View.OnClickListener() {

			@Override 
			public void onClick(View v) {

				if(f1==false)
				{
					t1.setVisibility(View.VISIBLE);
					t1.requestFocusFromTouch();
					f1=true;
					img1.setVisibility(View.VISIBLE);
					arr1.setImageResource(R.drawable.arrow_faq_down);
				} 
				else
				{
					t1.setVisibility(View.GONE);
					img1.setVisibility(View.GONE);
					arr1.setImageResource(R.drawable.faq_arrow_selector);
					f1=false;
				}

			}
		});
		// Same toggle as the first header, driving t2, img2, arr2 and f2.
		rl2.setOnClickListener(new View.OnClickListener() {

			@Override 
			public void onClick(View v) {

				if(f2==false)
				{    t2.setVisibility(View.VISIBLE);
				t2.requestFocusFromTouch();
				f2=true;
				img2.setVisibility(View.VISIBLE);
				arr2.setImageResource(R.drawable.arrow_faq_down);
				} 
				else
				{
					t2.setVisibility(View.GONE);
					img2.setVisibility(View.GONE);
					arr2.setImageResource(R.drawable.faq_arrow_selector);
					f2=false;
				}

			}
		});
		// Same toggle, driving t3, img3, arr3 and f3.
		rl3.setOnClickListener(new View.OnClickListener() {

			@Override 
			public void onClick(View v) {

				if(f3==false)
				{
					t3.setVisibility(View.VISIBLE);
					t3.requestFocusFromTouch();
					f3=true;
					img3.setVisibility(View.VISIBLE);
					arr3.setImageResource(R.drawable.arrow_faq_down);
				} 
				else
				{
					t3.setVisibility(View.GONE);
					img3.setVisibility(View.GONE);
					arr3.setImageResource(R.drawable.faq_arrow_selector);
					f3=false;
				}

			}
		});
		// Same toggle, driving t4, img4, arr4 and f4.
		rl4.setOnClickListener(new View.OnClickListener() {

			@Override 
			public void onClick(View v) {

				if(f4==false)
				{
					t4.setVisibility(View.VISIBLE);
					t4.requestFocusFromTouch();
					f4=true;
					img4.setVisibility(View.VISIBLE);
					arr4.setImageResource(R.drawable.arrow_faq_down);
				} 
				else
				{
					t4.setVisibility(View.GONE);
					img4.setVisibility(View.GONE);
					arr4.setImageResource(R.drawable.faq_arrow_selector);
					f4=false;
				}

			}
		});
		// Same toggle, driving t5, img5, arr5 and f5.
		rl5.setOnClickListener(new View.OnClickListener() {

			@Override 
			public void onClick(View v) {

				if(f5==false)
				{
					t5.setVisibility(View.VISIBLE);
					t5.requestFocusFromTouch();
					f5=true;
					img5.setVisibility(View.VISIBLE);
					arr5.setImageResource(R.drawable.arrow_faq_down);
				} 
				else
				{
					t5.setVisibility(View.GONE);
					img5.setVisibility(View.GONE);
					arr5.setImageResource(R.drawable.faq_arrow_selector);
					f5=false;
				}

			}
		});
		// Same toggle, driving t6, img6, arr6 and f6.
		rl6.setOnClickListener(new View.OnClickListener() {

			@Override 
			public void onClick(View v) {

				if(f6==false)
				{    t6.setVisibility(View.VISIBLE);
				t6.requestFocusFromTouch();
				f6=true;
				img6.setVisibility(View.VISIBLE);
				arr6.setImageResource(R.drawable.arrow_faq_down);
				} 
				else
				{
					t6.setVisibility(View.GONE);
					img6.setVisibility(View.GONE);
					arr6.setImageResource(R.drawable.faq_arrow_selector);
					f6=false;
				}

			}
		});
		// Same toggle, driving t7, img7, arr7 and f7.
		rl7.setOnClickListener(new View.OnClickListener() {

			@Override 
			public void onClick(View v) {

				if(f7==false)
				{    t7.setVisibility(View.VISIBLE);
				t7.requestFocusFromTouch();
				f7=true;
				img7.setVisibility(View.VISIBLE);
				arr7.setImageResource(R.drawable.arrow_faq_down);
				} 
				else
				{
					t7.setVisibility(View.GONE);
					img7.setVisibility(View.GONE);
					arr7.setImageResource(R.drawable.faq_arrow_selector);
					f7=false;
				}

			}
		});
		// Same toggle, driving t8, img8, arr8 and f8.
		rl8.setOnClickListener(new View.OnClickListener() {

			@Override 
			public void onClick(View v) {

				if(f8==false)
				{    t8.setVisibility(View.VISIBLE);
				t8.requestFocusFromTouch();
				f8=true;
				img8.setVisibility(View.VISIBLE);
				arr8.setImageResource(R.drawable.arrow_faq_down);
				} 
				else
				{
					t8.setVisibility(View.GONE);
					img8.setVisibility(View.GONE);
					arr8.setImageResource(R.drawable.faq_arrow_selector);
					f8=false;
				}

			}
		});
		
		
		
		// Adding the list here makes the screen open in list mode, consistent with currentView set
		// earlier.
		parentLL.addView(faq_list_vew);
		//Inflating search result
		View searchreslt=inflater.inflate(R.layout.layout_faq_search_results,null);
		// The result container is inflated once and stays detached until searchFromList adds it to
		// parentLL.
		searchRsult=(LinearLayout)searchreslt.findViewById(R.id.searchResult); 
		
		//Cancel button clicked in search result view by user
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override 
			public void onClick(View v) {
				// In search mode this swaps the list back and clears the results. In either mode
				// it then hides the cross and empties the box, which also fires the TextWatcher.
				if(currentView==SEARCH_VIEW)
				{
				currentView=LIST_VIEW;//Back to the list view
				searchRsult.removeAllViews();
				parentLL.removeView(searchRsult);
		   		searchRsult.invalidate();
		   		parentLL.addView(faq_list_vew);
		   		edittext_search.setText("");
				}
				cancel.setVisibility(View.INVISIBLE);
				edittext_search.setText("");

			}
		});

		// Only acts when focus sits in an EditText.
		hideSoftKeyboard();
		// The title bar image button is hidden on this screen.
		ImageButton titlebarImg = (ImageButton)findViewById(R.id.twobnt_titlebar_image);
		titlebarImg.setVisibility(View.INVISIBLE);
	}
	//Displaying search Result
	void searchFromList(String txt)
	{
		
		// Matches case-insensitively against answers only, never questions. The caller must
		// already have emptied and detached searchRsult. Each hit adds a question view and then an
		// answer view, so results alternate title and body, grouped by section in the fixed order
		// general, hospital stay, newborn, vaccination, registration, feeding, body after birth
		// and post-pregnancy.
		boolean resultFound = false;
		// One params object is shared by every result view; setMargins takes pixels, so the side
		// margins are 10px at any density.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(10, 0, 10, 0);
		
		// Holds answer plus trailing <br> just long enough to render it, then is emptied for the
		// next hit.
		StringBuffer searchedText=new StringBuffer();

		for (int j = 0; j < generalDetailsQues.length; j++)
		{
			// The test runs on the raw resource string, markup included, while highlighting below
			// runs on the rendered text. A query that occurs only inside markup therefore yields a
			// result with nothing highlighted.
			if ((generalDetailsAns[j].toLowerCase()).contains(txt
					.toLowerCase())) 
			{
				MediclinicTextView textSearchQues = new MediclinicTextView(this);
				MediclinicTextView textSearchAns = new MediclinicTextView(this);

				searchedText.append(generalDetailsAns[j]);
				searchedText.append("<br>");
				// BufferType.SPANNABLE makes getText return a Spannable, which the cast on the
				// next line relies on so highlight spans can be added later.
				textSearchAns.setText(Html.fromHtml(searchedText.toString()), TextView.BufferType.SPANNABLE);  
				Spannable WordtoSpan = (Spannable) textSearchAns.getText(); 
				
				textSearchQues.setTextColor(currentColor);
				textSearchQues.setTextSize(15);
				searchedText.delete(0, searchedText.length());
				textSearchQues.setText(Html.fromHtml(generalDetailsQues[j]));
				searchRsult.addView(textSearchQues);

				// Scans the rendered, lowercased text from lastIndex, adds one background span per
				// hit and resumes after its end, so hits never overlap. For "ab" in "abab x ab"
				// the spans cover 0-2, 2-4 and 7-9. The caller never passes a blank query, so
				// addIndex always moves past lastIndex and the loop ends when indexOf returns -1.
				int lastIndex = 0;
				while(lastIndex != -1)
				{
					lastIndex = textSearchAns.getText().toString().toLowerCase()
							.indexOf(txt.toLowerCase(), lastIndex);
					int addIndex = lastIndex + (txt.length());
					if (lastIndex != -1)
					{
						WordtoSpan.setSpan(new BackgroundColorSpan(currentColor),
								lastIndex, addIndex,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						lastIndex = addIndex;
					}
				}
				// Answer body is grey, while the question above it uses the theme colour.
				textSearchAns.setTextColor(getResources().getColor(
						R.color.gray));
				textSearchAns.setTextSize(15);
				// Sets the spannable back after the colour and size changes so the highlight spans
				// are what gets shown.
				textSearchAns.setText(WordtoSpan);
				textSearchAns.setLinkTextColor(linkcolor);
				textSearchAns.setMovementMethod(LinkMovementMethod.getInstance());
				textSearchQues.setLayoutParams(llp);
				textSearchAns.setLayoutParams(llp);
				searchRsult.addView(textSearchAns);
				resultFound = true;
			}
		}


		// Same steps as the general section for hospital stay; setLinkTextColor is not called
		// here, so links keep the default colour.
		for (int j = 0; j < hospitalStayQues.length; j++) { if ((hospitalStayAns[j].toLowerCase()).contains(txt .toLowerCase())){ MediclinicTextView textSearchQues = new MediclinicTextView(this);
			MediclinicTextView textSearchAns = new MediclinicTextView(this);
			searchedText.append(hospitalStayAns[j]);
			searchedText.append("<br>");
			textSearchAns.setText(Html.fromHtml(searchedText.toString()), TextView.BufferType.SPANNABLE);  
			Spannable WordtoSpan = (Spannable) textSearchAns.getText(); 
			searchedText.delete(0, searchedText.length());
			textSearchQues.setTextColor(currentColor);
			textSearchQues.setTextSize(15);
			textSearchQues.setText(Html.fromHtml(hospitalStayQues[j]));
			searchRsult.addView(textSearchQues);
			int lastIndex = 0;
			while(lastIndex != -1)
			{lastIndex = textSearchAns.getText().toString().toLowerCase() .indexOf(txt.toLowerCase(), lastIndex);
			int addIndex = lastIndex + (txt.length());
			if (lastIndex != -1)
			{WordtoSpan.setSpan(new BackgroundColorSpan(currentColor), lastIndex, addIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			lastIndex = addIndex;}
		}

	textSearchAns.setTextColor(getResources().getColor(R.color.gray));
	textSearchAns.setTextSize(15);
	textSearchAns.setText(WordtoSpan);
	textSearchAns.setMovementMethod(LinkMovementMethod.getInstance());
	textSearchQues.setLayoutParams(llp);
	textSearchAns.setLayoutParams(llp);
	searchRsult.addView(textSearchAns);
	resultFound = true;
	
	}
	}

	// Same match, highlight and add steps for the newborn section.
	for (int j = 0; j < newBornQues.length; j++) { if ((newBornAns[j].toLowerCase()).contains(txt .toLowerCase())){ MediclinicTextView textSearchQues = new MediclinicTextView(this);
														  MediclinicTextView textSearchAns = new MediclinicTextView(this);
														  searchedText.append(newBornAns[j]);
														  searchedText.append("<br>");
														  textSearchAns.setText(Html.fromHtml(searchedText.toString()), TextView.BufferType.SPANNABLE);  
														  Spannable WordtoSpan = (Spannable) textSearchAns.getText(); 
														  searchedText.delete(0, searchedText.length());
														  textSearchQues.setTextColor(currentColor);
														  textSearchQues.setTextSize(15);
														  textSearchQues.setText(Html.fromHtml(newBornQues[j]));
														  searchRsult.addView(textSearchQues);
														  int lastIndex = 0;
														  while(lastIndex != -1)
														  {lastIndex = textSearchAns.getText().toString().toLowerCase() .indexOf(txt.toLowerCase(), lastIndex);
															   int addIndex = lastIndex + (txt.length());
															   if (lastIndex != -1)
															   {WordtoSpan.setSpan(new BackgroundColorSpan(currentColor), lastIndex, addIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
															    lastIndex = addIndex;}
														  }

														  textSearchAns.setTextColor(getResources().getColor(R.color.gray));
														  textSearchAns.setTextSize(15);
														  textSearchAns.setText(WordtoSpan);
														  textSearchAns.setMovementMethod(LinkMovementMethod.getInstance());
														  textSearchQues.setLayoutParams(llp);
														  textSearchAns.setLayoutParams(llp);
														  searchRsult.addView(textSearchAns);
														  resultFound = true;
			}
		}


		// Same match, highlight and add steps for the vaccination section.
		for (int j = 0; j < vaccinationQues.length; j++) { if ((vaccinationAns[j].toLowerCase()).contains(txt .toLowerCase())){ MediclinicTextView textSearchQues = new MediclinicTextView(this);
			MediclinicTextView textSearchAns = new MediclinicTextView(this);
			searchedText.append(vaccinationAns[j]);
			searchedText.append("<br>");
			textSearchAns.setText(Html.fromHtml(searchedText.toString()), TextView.BufferType.SPANNABLE);  
			Spannable WordtoSpan = (Spannable) textSearchAns.getText(); 
			searchedText.delete(0, searchedText.length());
			textSearchQues.setTextColor(currentColor);
			textSearchQues.setTextSize(15);
			textSearchQues.setText(Html.fromHtml(vaccinationQues[j]));
			searchRsult.addView(textSearchQues);
			int lastIndex = 0;
			while(lastIndex != -1)
			{lastIndex = textSearchAns.getText().toString().toLowerCase() .indexOf(txt.toLowerCase(), lastIndex);
			int addIndex = lastIndex + (txt.length());
			if (lastIndex != -1)
			{WordtoSpan.setSpan(new BackgroundColorSpan(currentColor), lastIndex, addIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			lastIndex = addIndex;}
		}

	textSearchAns.setTextColor(getResources().getColor(R.color.gray));
	textSearchAns.setTextSize(15);
	textSearchAns.setText(WordtoSpan);
	textSearchAns.setMovementMethod(LinkMovementMethod.getInstance());
	textSearchQues.setLayoutParams(llp);
	textSearchAns.setLayoutParams(llp);
	searchRsult.addView(textSearchAns);
	resultFound = true;
	}
	}

	// Same match, highlight and add steps for the registration section.
	for (int j = 0; j < registrationQues.length; j++) { if ((registrationAns[j].toLowerCase()).contains(txt .toLowerCase())){ MediclinicTextView textSearchQues = new MediclinicTextView(this);
		MediclinicTextView textSearchAns = new MediclinicTextView(this);
		searchedText.append(registrationAns[j]);
		searchedText.append("<br>");
		textSearchAns.setText(Html.fromHtml(searchedText.toString()), TextView.BufferType.SPANNABLE);  
		Spannable WordtoSpan = (Spannable) textSearchAns.getText(); 
		searchedText.delete(0, searchedText.length());
		textSearchQues.setTextColor(currentColor);
		textSearchQues.setTextSize(15);
		textSearchQues.setText(Html.fromHtml(registrationQues[j]));
		searchRsult.addView(textSearchQues);
		int lastIndex = 0;
		while(lastIndex != -1)
		{lastIndex = textSearchAns.getText().toString().toLowerCase() .indexOf(txt.toLowerCase(), lastIndex);
		int addIndex = lastIndex + (txt.length());
		if (lastIndex != -1)
		{WordtoSpan.setSpan(new BackgroundColorSpan(currentColor), lastIndex, addIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		lastIndex = addIndex;}
	}

textSearchAns.setTextColor(getResources().getColor(R.color.gray));
textSearchAns.setTextSize(15);
textSearchAns.setText(WordtoSpan);
textSearchAns.setMovementMethod(LinkMovementMethod.getInstance());
textSearchQues.setLayoutParams(llp);
textSearchAns.setLayoutParams(llp);
searchRsult.addView(textSearchAns);
resultFound = true;
}
}



// Same match, highlight and add steps for the feeding section.
for (int j = 0; j < feedingQues.length; j++) { if ((feedingAns[j].toLowerCase()).contains(txt .toLowerCase())){ MediclinicTextView textSearchQues = new MediclinicTextView(this);
	MediclinicTextView textSearchAns = new MediclinicTextView(this);
	searchedText.append(feedingAns[j]);
	searchedText.append("<br>");
	textSearchAns.setText(Html.fromHtml(searchedText.toString()), TextView.BufferType.SPANNABLE);  
	Spannable WordtoSpan = (Spannable) textSearchAns.getText(); 
	searchedText.delete(0, searchedText.length());
	textSearchQues.setTextColor(currentColor);
	textSearchQues.setTextSize(15);
	textSearchQues.setText(Html.fromHtml(feedingQues[j]));
	searchRsult.addView(textSearchQues);
	int lastIndex = 0;
	while(lastIndex != -1)
	{lastIndex = textSearchAns.getText().toString().toLowerCase() .indexOf(txt.toLowerCase(), lastIndex);
	int addIndex = lastIndex + (txt.length());
	if (lastIndex != -1)
	{WordtoSpan.setSpan(new BackgroundColorSpan(currentColor), lastIndex, addIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	lastIndex = addIndex;}
}

textSearchAns.setTextColor(getResources().getColor(R.color.gray));
textSearchAns.setTextSize(15);
textSearchAns.setText(WordtoSpan);
textSearchAns.setMovementMethod(LinkMovementMethod.getInstance());
textSearchQues.setLayoutParams(llp);
textSearchAns.setLayoutParams(llp);
searchRsult.addView(textSearchAns);
resultFound = true;
}
}


// Same match, highlight and add steps for the body-after-birth section.
for (int j = 0; j < bodyAfterQues.length; j++) { if ((bodyAfterAns[j].toLowerCase()).contains(txt .toLowerCase())){ MediclinicTextView textSearchQues = new MediclinicTextView(this);
	MediclinicTextView textSearchAns = new MediclinicTextView(this);
	searchedText.append(bodyAfterAns[j]);
	searchedText.append("<br>");
	textSearchAns.setText(Html.fromHtml(searchedText.toString()), TextView.BufferType.SPANNABLE);  
	Spannable WordtoSpan = (Spannable) textSearchAns.getText(); 
	searchedText.delete(0, searchedText.length());
	textSearchQues.setTextColor(currentColor);
	textSearchQues.setTextSize(15);
	textSearchQues.setText(Html.fromHtml(bodyAfterQues[j]));
	searchRsult.addView(textSearchQues);
	int lastIndex = 0;
	while(lastIndex != -1)
	{lastIndex = textSearchAns.getText().toString().toLowerCase() .indexOf(txt.toLowerCase(), lastIndex);
	int addIndex = lastIndex + (txt.length());
	if (lastIndex != -1)
	{WordtoSpan.setSpan(new BackgroundColorSpan(currentColor), lastIndex, addIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	lastIndex = addIndex;}
}

textSearchAns.setTextColor(getResources().getColor(R.color.gray));
textSearchAns.setTextSize(15);
textSearchAns.setText(WordtoSpan);
textSearchAns.setMovementMethod(LinkMovementMethod.getInstance());
textSearchQues.setLayoutParams(llp);
textSearchAns.setLayoutParams(llp);
searchRsult.addView(textSearchAns);
resultFound = true;
}
}

// Starts at 1, so the introductory element 0 built separately in onCreate is never searched.
for(int j=1;j<postPregInfoQues.length;j++)
	{
		if((postPregInfoAns[j].toLowerCase()).contains(txt.toLowerCase()))
			{
				MediclinicTextView textSearchQues=new MediclinicTextView(this);
				MediclinicTextView textSearchAns=new MediclinicTextView(this);
				
				searchedText.append(postPregInfoAns[j]);
				searchedText.append("<br>");
				textSearchAns.setText(Html.fromHtml(searchedText.toString()), TextView.BufferType.SPANNABLE);  
				Spannable WordtoSpan = (Spannable) textSearchAns.getText(); 
				
				searchedText.delete(0, searchedText.length());
				textSearchQues.setTextColor(currentColor); 
				textSearchQues.setTextSize(15);
				textSearchQues.setText(Html.fromHtml(postPregInfoQues[j])); 
				
				searchRsult.addView(textSearchQues);
				
				int lastIndex = 0;
				while(lastIndex != -1)
				{
				    
				    lastIndex = textSearchAns.getText().toString().toLowerCase().indexOf(txt.toLowerCase(),lastIndex);
				    int addIndex=lastIndex+(txt.length());
				    
				    if (lastIndex != -1)
				    {
				    	WordtoSpan.setSpan(new BackgroundColorSpan(currentColor), lastIndex, addIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        lastIndex = addIndex;
				    }
				}
				textSearchAns.setTextColor(getResources().getColor(R.color.gray));
				textSearchAns.setTextSize(15);
				textSearchAns.setText(WordtoSpan);
				textSearchAns.setLinkTextColor(linkcolor);          
				textSearchAns.setMovementMethod(LinkMovementMethod.getInstance()); 
				textSearchQues.setLayoutParams(llp);
				textSearchAns.setLayoutParams(llp);
				searchRsult.addView(textSearchAns);
				resultFound = true;
			}
		}
		
		// Set here as well as by the caller, so any call to this method leaves the screen in
		// search mode.
		currentView=SEARCH_VIEW;

		// Without hits, a single message view is added. Its 50dp top margin is converted to pixels
		// for the screen density; at density 2.0 that is 100px.
		if(!resultFound)
		{
		MediclinicTextView textSearchQues = new MediclinicTextView(this);
		textSearchQues.setTextColor(currentColor);
		textSearchQues.setTextSize(15);
		 
		textSearchQues.setText("Sorry no results were found.");
		 
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		float margindIP = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		
		 
		params.topMargin = (int) margindIP;
		searchRsult.addView(textSearchQues, params);
		}
		// Attached only after it is filled, so the result container enters layout complete.
		parentLL.addView(searchRsult);
		}
		

		private void hideSoftKeyboard() {
		    // Uses the search box's window token, so hiding works for the window the box sits in.
		    if(getCurrentFocus()!=null && getCurrentFocus() instanceof EditText) {
		        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(edittext_search.getWindowToken(), 0);
		    }
		}

		@Override
		public void onBackPressed()
		{
			// In search mode back returns to the list instead of leaving, with the same steps as
			// the cancel button; in list mode the default back handling finishes as usual.
			if(currentView==SEARCH_VIEW)
			{
				currentView=LIST_VIEW;//Back to the list view
				searchRsult.removeAllViews();
				parentLL.removeView(searchRsult);
		   		searchRsult.invalidate();
		   		parentLL.addView(faq_list_vew);
		   		edittext_search.setText("");
		   		cancel.setVisibility(View.INVISIBLE);
				edittext_search.setText("");
				
			}
			else
			{
				super.onBackPressed();
			}
			
		}

	}
