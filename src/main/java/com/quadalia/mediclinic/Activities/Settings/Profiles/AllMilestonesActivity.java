/*
 * Lists every milestone stored for the baby whose id is held in the application object, as an
 * expandable list. onCreate reads the milestones from the database. It turns each one into a group
 * holding its title, date, id and, when it has photos, the path of the first photo, and gives each
 * group exactly one child with the description and note. A placeholder picture chosen by the
 * current theme goes to the adapter with the groups. The add button stores two routing values in
 * the application object, opens the add-milestone screen and closes this one.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.Models.Milestone;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.adapters.MilestoneCustomAdapter;
import com.quadalia.mediclinic.beans.MilestoneChildItems;
import com.quadalia.mediclinic.beans.MilestoneParentItems;

import java.util.ArrayList;
import java.util.List;

public class AllMilestonesActivity extends MediclinicBaseActivity {

    private Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = getResources();

        setContentView(R.layout.layout_allmilestones);

        mActivityId = Constants.ACTIVITY_ID.ALLMILESTONES_ACTIVITY;

        setBackButtonInTwoButtonTitleBar(112);
        setRightButtonInVisibile();

        // The id comes from shared application state, so it has to be set before this screen
        // starts or the wrong baby's milestones are shown.
        long babyID = ApplicationClass.getApplicationClass().getCurrentBabyIdForMilestone();

        AppDBManager DBManager = AppDBManager.getApplicationDBManager(this);

        // An empty result gives an empty list; the add button still works.
        List<Milestone> milestones = DBManager.getMilestonesByLocalBabyId(babyID);

        ExpandableListView listview_Expandable = (ExpandableListView) findViewById(R.id.expandable_listView);
        listview_Expandable.setDivider(null);

        ArrayList<MilestoneParentItems> arrayOfParents = new ArrayList<>();

        for (Milestone allmilestonedetail : milestones) {

            MilestoneParentItems parent = new MilestoneParentItems();

            parent.setTitle(allmilestonedetail.title);

            // Only the text before the first space is kept, so a 'date time' value keeps its date
            // part; a string with no space is kept whole.
            String d = Commons.formatDateTimeLocal(allmilestonedetail.date, true);
            parent.setDate(d.split(" ")[0]);

            List<Photo> photos = DBManager.getPhotosByLocalMilestoneId(allmilestonedetail.Id);

            // Only the first photo becomes the group picture. Milestones without photos keep no
            // photo path.
            if (photos.size() > 0) {
                Photo photo = photos.get(0);
                // Starts empty, so a photo with a null or blank file name gives an empty path
                // string rather than leaving the path unset.
                String mImagePath = "";

                if (photo.fileName != null && !photo.fileName.trim().equalsIgnoreCase("")) {

                    // The external-storage folder depends on the photo type; a type that matches
                    // none of the three leaves the prefix empty, and the path becomes just '/'
                    // plus the file name.
                    if (photo.photoType.equalsIgnoreCase(Constants.PhotoType.BabyProfile.name())) {
                        mImagePath = Environment.getExternalStorageDirectory() + "/.MCAddBabyImages";
                    } else if (photo.photoType.equalsIgnoreCase(Constants.PhotoType.Milestone.name())) {
                        mImagePath = Environment.getExternalStorageDirectory() + "/.MediclinicMilestone";
                    } else if (photo.photoType.equalsIgnoreCase(Constants.PhotoType.Gallery.name())) {
                        mImagePath = Environment.getExternalStorageDirectory() + "/.MediClinic";
                    }
                    mImagePath += "/" + photo.fileName;
                }
                parent.setPhotourl(mImagePath);
            }
            // Every group gets its milestone's id, whether or not it has a photo.
            parent.setMilestone_id(allmilestonedetail.Id);
            // Each group holds exactly one child, which carries the milestone's description and
            // note.
            ArrayList<MilestoneChildItems> arrayOfChildren = new ArrayList<>();

            MilestoneChildItems child = new MilestoneChildItems();

            child.setDescr(allmilestonedetail.description);

            child.setNotes(allmilestonedetail.note);

            arrayOfChildren.add(child);

            parent.setMilestoneChildItems(arrayOfChildren);

            arrayOfParents.add(parent);

        }

        // Placeholder picture depends on the current theme
        int drawable = 0;
        // Themes 101, 102 and 103 each pick one placeholder; any other value leaves drawable at 0,
        // and that is passed to the adapter unchanged.
        switch (mCurrentTheme) {
            case 101:
                drawable = R.drawable.milestone_profile_pic_blue;
                break;
            case 102:
                drawable = R.drawable.milestone_profile_pic_pink;
                break;
            case 103:
                drawable = R.drawable.milestone_profile_pic_yellow;
                break;
            default:
                break;
        }

        listview_Expandable.setAdapter(
                new MilestoneCustomAdapter(this, arrayOfParents,
                        drawable));

        Button button_addamilestone = (Button) findViewById(R.id.button_addamilestone);

        button_addamilestone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both application keys are set to 353, and the intent carries 351 under
                // Milestone_Function; all are in place before the add screen starts.
                ApplicationClass.getApplicationClass()
                        .setFROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE(353);
                ApplicationClass.getApplicationClass().setFromBabyPhotoToKey(353);
                Intent intent = new Intent(AllMilestonesActivity.this,
                        AddMilestoneActivity.class);
                intent.putExtra("Milestone_Function", 351);
                startActivity(intent);
                // finish() closes this list, so it does not stay on the back stack behind the add
                // screen.
                finish();
            }
        });

    }


}
