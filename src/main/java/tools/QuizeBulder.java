package tools;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import app.motel.R;

public class QuizeBulder {

    Activity activity;


    public QuizeBulder(Activity activity){
        this.activity = activity;
    }

    /**
     * Looks the layout up by ID in the activity and adds a new question row to it for each
     * question. A count of zero or less adds nothing.
     */
    public  void buld(int mainLinearLayoutID, int numQuesions){
        RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(mainLinearLayoutID);

        for(int i=0;i<numQuesions;i++){
            View view = activity.getLayoutInflater().inflate(R.layout.layout_quize_row, relativeLayout, false);
            relativeLayout.addView(view);
        }
    }
}
