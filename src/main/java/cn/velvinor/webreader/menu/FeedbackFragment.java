/*
 * Fragment for reporting a problem with the current book or, when opened with style
 * webreader_FontTips, for offering font downloads. onCreate reads the reader type, style and font
 * list from its arguments; onCreateView builds the report list, the free-text panel and the
 * listeners. Reports go through submitReport, which posts to the server through HttpRequester
 * tagged 713, the code FeedbackHandler treats as the reply, or posts 757 itself when
 * AppStoragePaths.isAvailable() is false.
 */
package cn.velvinor.webreader.menu;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.webreader.reader.ReaderInfo;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.BookView;

import java.util.ArrayList;

public class FeedbackFragment extends BaseFragment {

    private View view;

    private LinearLayout headerLayout;

    private HttpRequester requester;

    /**
     * Free-text panel, hidden until the last list row is picked or font-tips mode is used.
     */
    LinearLayout tipLayout;

    private Button submitButton;

    EditText editText;

    private View divider;

    TextView title;

    private TextView tipText;

    private Button cancelButton;

    /**
     * Report type labels from R.array.report; ReportAdapter reads this list.
     */
    ArrayList items;

    ListView listView;

    ProgressDialog2 loadingDialog;

    /**
     * 0 takes book details from ReaderActivity's BookView, 1 from WebReaderActivity's reader view;
     * any other value sends nothing.
     */
    private int readerType = 0;

    private LinearLayout fontTipLayout;

    /**
     * Font entries from the fontlist argument; SubmitClickListener starts one download per entry.
     */
    ArrayList fontList;

    CheckBox checkBox;

    private Handler handler = new FeedbackHandler(this);

    /**
     * Font-tips mode when equal to webreader_FontTips; becomes null if the arguments lack the key.
     */
    String style = "";

    /**
     * Sends a report of type mType with content for the current book while the loading dialog
     * shows. When the needed book view is absent, or readerType is neither 0 nor 1, nothing is
     * sent. finishPage runs in every case.
     */
    final void submitReport(String mType, String content) {
        if (!AppStoragePaths.isAvailable()) {
            loadingDialog.show();
            handler.sendEmptyMessage(757);
        } else if (readerType == 1) {
            if (((WebReaderActivity) activity).readerView != null) {
                ReaderInfo rd = ((WebReaderActivity) activity).readerView.getCurrentMark();
                loadingDialog.show();
                // Book id and name come from the web reader's current mark.
                requester.request("http://s.bookapp.example/mobile/reader/sys/report", ServiceRequests.buildFeedbackParams(rd.getBookId(),
                        rd.getBookName(), mType , content), 713);
            }
        } else if (readerType == 0) {
            if (activity instanceof ReaderActivity) {
                BookView view = ((ReaderActivity) activity).getBookView();
                if (view != null) {
                    String bid = view.getBookId();
                    String bookName = view.getBookName();
                    loadingDialog.show();
                    requester.request("http://s.bookapp.example/mobile/reader/sys/report", ServiceRequests
                            .buildFeedbackParams(bid, bookName, mType , content),
                            713);
                }
            }
        }

        finishPage();
    }

    /**
     * The pressed entry is added first because StateListDrawable uses the first matching state,
     * and the empty state set matches anything.
     */
    final StateListDrawable createItemBackground() {
        StateListDrawable ret = new StateListDrawable();
        Drawable item_def = activity.getResources().getDrawable(
                R.drawable.setting_item_bg);
        ColorDrawable pressedBg = new ColorDrawable(activity.getResources().getColor(
                R.color.item_pressed_color));
        ret.addState(new int[] { android.R.attr.state_pressed }, pressedBg);
        ret.addState(new int[] {}, item_def);
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, selecting the ReaderActivity path.
            readerType = bundle.getInt("currReader");
            style = bundle.getString("style");
            fontList = bundle.getStringArrayList("fontlist");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = activity.getLayoutInflater().inflate(R.layout.feedback_frag, null);
        listView = (ListView) view.findViewById(R.id.report_list);

        String[] array = activity.getResources().getStringArray(R.array.report);
        items = new ArrayList();
        for (String str : array) {
            items.add(str);
        }
        view.setOnTouchListener(new FeedbackTouchListener(this));
        tipLayout = (LinearLayout) view.findViewById(R.id.layout_tip);
        fontTipLayout = (LinearLayout) view.findViewById(R.id.font_layout);
        tipText = (TextView) view.findViewById(R.id.tip_text);
        checkBox = (CheckBox) view.findViewById(R.id.check_box);
        checkBox.setChecked(false);
        title = (TextView) view.findViewById(R.id.title_text);
        editText = (EditText) view.findViewById(R.id.edit_text);
        submitButton = (Button) view.findViewById(R.id.submit_button);
        cancelButton = (Button) view.findViewById(R.id.cancel_button);
        tipLayout.setVisibility(View.GONE);

        title.setTextColor(activity.getResources().getColor(R.color.feedback_text_color));
        tipText.setTextColor(activity.getResources().getColor(R.color.feedback_text_color));
        checkBox.setTextColor(activity.getResources().getColor(R.color.feedback_text_color));

        submitButton.setBackgroundResource(R.drawable.add_or_set_button_selector);
        cancelButton.setBackgroundResource(R.drawable.cancel_button_selector);

        requester = new HttpRequester(activity, handler);
        loadingDialog = ProgressDialog2.createSimple(activity, "提交中，请稍候...");

        submitButton.setOnClickListener(new SubmitClickListener(this, array));

        cancelButton.setOnClickListener(new HideKeyboardClickListener(this));

        headerLayout = (LinearLayout) view.findViewById(R.id.feedback_header);
        headerLayout.setBackgroundColor(activity.getResources().getColor(R.color.card_black_bg));
        divider = view.findViewById(R.id.report_header_divider);
        divider.setBackgroundColor(activity.getResources().getColor(R.color.font_menu_background));
        listView.setOnItemClickListener(new ReportItemClickListener(this, array));
        int dividerColor = activity.getResources().getColor(R.color.font_menu_background);
        GradientDrawable gd = new GradientDrawable();
        // Dashed divider with 20px dashes separated by 10px gaps.
        gd.setStroke(-1, dividerColor, 20, 10);
        gd.setShape(GradientDrawable.LINE);
        listView.setDivider(gd);
        listView.setDividerHeight(1);
        // Above API 11 the view is drawn through a software layer, so the dashed divider is
        // rendered in software.
        if (Build.VERSION.SDK_INT > 11) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        listView.setAdapter(new ReportAdapter(this));
        // Font-tips mode hides the report list and text box and shows the tip and font panels, so
        // the submit button starts downloads instead.
        if ("webreader_FontTips".equals(style)) {
            title.setText("下载字体");
            listView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
            fontTipLayout.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        }
        return view;
    }
}
