/*
 * Fills the profile screen from the current session: name, fan club, score, the Facebook picture
 * (twice: a dimmed, rounded background and a circular photo) and an achievements count, with a
 * separate layout for logged-out users. onActivityCreated looks up every view and attaches the
 * button listeners, and then calls refreshProfile. refreshProfile reads those views, so it must
 * not run before onActivityCreated. It runs again on every onResume, so on first display it runs
 * twice. The click listeners, ScoreUpdater and PictureCallback keep a reference to this fragment,
 * and PictureCallback writes into backgroundImage.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AchievementsRepository;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.helpers.ui.transformations.CircleTransform;
import com.talnoria.helpers.ui.transformations.RoundedCornersTransform;
import com.squareup.picasso.Picasso;

import java.util.Map;

/**
 * @brief Profile fragments
 **/
public class ProfileFragment extends Fragment{
    /**
     * Created in onActivityCreated, not onCreate; refreshProfile calls isLoggedIn on it, so it
     * relies on that lifecycle order.
     */
    private AppStateChecker session;
    private Button statsButton;
    private Button objectivesButton;
    private TextView nameText;
    private TextView fanclubText;
    private ImageView photoImage;
    /**
     * Package-visible so PictureCallback can load an untransformed picture into it; it is only
     * assigned in the logged-in branch of refreshProfile.
     */
    ImageView backgroundImage;

    private Button connectButton;
    private Button friendsButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.profilo_fragment));
        // Registers the fragment for options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume () {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.profilo_fragment));
        // Rebuilds the whole profile each time the fragment comes back, so changes to the login
        // state or session made on other screens are shown.
        refreshProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_fragment_layout,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must exist before refreshProfile at the end of this method.
        session = new AppStateChecker();

        // Views are found through the activity's hierarchy, which holds the inflated fragment
        // layout by the time onActivityCreated runs.
        nameText = (TextView) getActivity().findViewById(R.id.userName);
        nameText.setAllCaps(true);
        nameText.setTypeface(ApplicationSingleton.getApplication().getNormal());

        fanclubText = (TextView) getActivity().findViewById(R.id.fanclubText);
        fanclubText.setTypeface(ApplicationSingleton.getApplication().getNormal());

        statsButton = (Button) getActivity().findViewById(R.id.btnStatistiche);
        statsButton.setTypeface(ApplicationSingleton.getApplication().getNormal());
        // StatsClickListener opens StatsActivity; refreshProfile enables or disables this button
        // depending on login.
        statsButton.setOnClickListener(new StatsClickListener(this));

        objectivesButton = (Button) getActivity().findViewById(R.id.btnObiettivi);
        objectivesButton.setTypeface(ApplicationSingleton.getApplication().getNormal());
        // AchievementsClickListener opens AchievementsListActivity.
        objectivesButton.setOnClickListener(new AchievementsClickListener(this));

        this.connectButton = (Button) getActivity().findViewById(R.id.btnConnettiti);
        this.connectButton.setTypeface(ApplicationSingleton.getApplication().getNormal());

        this.friendsButton = (Button) getActivity().findViewById(R.id.btnAmici);
        this.friendsButton.setTypeface(ApplicationSingleton.getApplication().getNormal());
        // FriendsClickListener opens the friends list at once if it is cached, and otherwise
        // fetches it first.
        this.friendsButton.setOnClickListener(new FriendsClickListener(this));

        photoImage = (ImageView) getActivity().findViewById(R.id.foto_image_section);

        // First fill of the screen.
        refreshProfile();
    }


    private void refreshProfile() {
        if (session.isLoggedIn()) {
            this.connectButton.setVisibility(View.GONE);
            this.friendsButton.setVisibility(View.VISIBLE);
            // Undoes the logged-out branch, which disables the stats button and dims it to alpha
            // 0.3.
            statsButton.setEnabled(true);
            statsButton.setAlpha(1f);

            session.refreshSession();

            //Score bar
            TextView scoreBar = (TextView) getActivity().findViewById(R.id.txtScore);
            // refreshProfile is called from lifecycle methods on the UI thread, so runOnUiThread
            // runs ScoreUpdater immediately instead of queueing it.
            getActivity().runOnUiThread( new ScoreUpdater(this, scoreBar));

            // If either the name or the surname is null, the placeholder is shown instead of a
            // partial name.
            if (UserSession.getInstance().getName() == null || UserSession.getInstance().getSurname() == null){
                nameText.setText(getString(R.string.username_placeholder));
            } else {
                nameText.setText(UserSession.getInstance().getName() + " " + UserSession.getInstance().getSurname());
            }

            if (UserSession.getInstance().getJoinedFanclub() == null){
                fanclubText.setText(getString(R.string.fanclub_placeholder));
            } else {
                // The label is the incipit string, a space, then the fan club location.
                fanclubText.setText(getString(R.string.fanclub_incipit_text) + " " + UserSession.getInstance().getJoinedFanclub().getLocation());
            }

            // Looked up here rather than in onActivityCreated, so it stays unassigned until a
            // logged-in refresh.
            backgroundImage = (ImageView) getActivity().findViewById(R.id.foto_image_back);

            // One URL built from the Facebook id serves both image loads below.
            String pictureUrl = "https://graph.facebook.com/" + UserSession.getInstance().getFbId() + "/picture?type=large";
            // If the rounded-corner load fails, PictureCallback.onError loads the same URL without
            // any transformation into backgroundImage.
            Picasso.with(getActivity()).load(Uri.parse(pictureUrl))
                    .transform(new RoundedCornersTransform(getActivity(), 15))
                    .into(backgroundImage, new PictureCallback(this, pictureUrl));

            // Background is drawn at 60% opacity.
            backgroundImage.setAlpha(0.6f);

            // Circular photo: the placeholder is shown while loading and on error, and the image
            // is resized to the square profile_rounded_image dimension and then center-cropped.
            Picasso.with(getActivity())
                    .load(Uri.parse(pictureUrl))
                    .placeholder(R.drawable.placeholder_foto)
                    .error(R.drawable.placeholder_foto)
                    .transform(new CircleTransform())
                    .resizeDimen(R.dimen.profile_rounded_image, R.dimen.profile_rounded_image)
                    .centerCrop()
                    .into(photoImage);

            AchievementsRepository achievementsManager = new AchievementsRepository(getActivity());
            // The counts map is read by the keys "total" and "user"; a missing key is printed as
            // "null", because String.valueOf receives a null Integer.
            Map<String, Integer> counts = achievementsManager.getCounts();
            String totalAchievements = String.valueOf(counts.get("total"));
            String userAchievements = String.valueOf(counts.get("user"));
            // For example, user 3 and total 10 give the button label followed by " 3/10".
            objectivesButton.setText(getString(R.string.obiettivi_btn) + " " + userAchievements + "/" + totalAchievements);

        } else {
            // Logged out: the connect button replaces the friends button.
            this.connectButton.setVisibility(View.VISIBLE);
            this.friendsButton.setVisibility(View.GONE);

            //Hides the points
            ((TextView)getActivity().findViewById(R.id.txtScore)).setVisibility(View.GONE);

            AchievementsRepository achievementsManager = new AchievementsRepository(getActivity());
            Map<String, Integer> counts = achievementsManager.getCounts();
            String totalAchievements = String.valueOf(counts.get("total"));
            // The user's count is fixed at 0, for example " 0/10" when total is 10.
            objectivesButton.setText(getString(R.string.obiettivi_btn) + " 0/" + totalAchievements);

            //Resets the name field
            nameText.setText(getString(R.string.username_placeholder));

            //Resets the fanclub name
            fanclubText.setText(getString(R.string.fanclub_placeholder));

            //Disables the statistics button
            statsButton.setEnabled(false);
            // Dimmed to alpha 0.3; the logged-in branch restores alpha 1.
            statsButton.setAlpha(.3f);

            // After the hide above, the score view ends visible and shows 0 for logged-out users.
            TextView points = (TextView)getActivity().findViewById(R.id.txtScore);
            points.setVisibility(View.VISIBLE);
            points.setText(String.valueOf(0));

            points.setTypeface(ApplicationSingleton.getApplication().getNormal());
        }
    }

}
