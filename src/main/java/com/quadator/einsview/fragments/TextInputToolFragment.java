/*
 * Shows a text editing panel that loads a TextElement's styled text and size into its own editor.
 * The user can apply bold, italic or underline, choose a size from a spinner, paste, or clear the
 * text, and the result goes to HomeMainActivity when done is pressed. The element arrives through
 * setTextElement and is loaded at once if the view exists, otherwise in onCreateView. Becoming
 * visible reloads the element and becoming invisible drops it. mCurrTextSize carries the size in
 * dp as a string between the element, the spinner and the editor. The close and done buttons cast
 * the host to HomeMainActivity, so the fragment must be hosted there.
 */
package com.quadator.einsview.fragments;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.graphics.TextElement;
import com.android.graphics.utils.TextUtil;
import com.quadator.einsview.HelperUtility;
import com.quadator.einsview.HomeMainActivity;
import com.quadator.einsview.R;
import com.example.cyber.mosaichelper.MosaicHelper;

import timber.log.Timber;

public class TextInputToolFragment extends Fragment{

  /**
   * Bound by ButterKnife.bind in onCreateView, and null before that.
   */
  @BindView(R.id.italicTextBtn) ImageButton mItalicTextBtn;
  @BindView(R.id.underlineTextBtn) ImageButton mUnderlineTextBtn;
  @BindView(R.id.boldTextBtn) ImageButton mBoldTextBtn;
  @BindView(R.id.closeTextToolBtn) ImageButton mCloseTextToolBtn;
  @BindView(R.id.textDoneBtn) ImageButton mCloseTextDoneBtn;
  @BindView(R.id.toolInputEditText) TextInputEditText mTextInputEditor;
  @BindView(R.id.pasteExtTextBtn) Button mPasteExtTextToolBtn;
  @BindView(R.id.textSizeSpinner) Spinner mTextSizeSpinner;
  @BindView(R.id.textInputContainer) ConstraintLayout textInputContainer;

  /**
   * Set in onCreate to the hosting activity; used for the spinner adapter, toasts and keyboard
   * hiding.
   */
  private Context mContext;
  /**
   * Set only when the attaching context implements the interface; otherwise null, and null again
   * after onDetach.
   */
  private OnFragmentInteractionListener mListener;
  private static final int MIN_TEXT_SIZE = 12;
  /**
   * Element being edited, or null for new text. onSetTextElement reads it, the done button passes
   * it back to the activity, and losing visibility clears it.
   */
  private TextElement textElement = null;
  /**
   * Size in dp as a decimal string such as "18". Integer.valueOf is applied to it wherever it is
   * used, so it must always parse as an int.
   */
  private String mCurrTextSize;
  /**
   * Created in onCreateView. setStyleOfSelection compares by identity against styleUnderline; for
   * any other style it copies the StyleSpan's style into a new span.
   */
  private CharacterStyle styleBold;
  private CharacterStyle styleUnderline;
  private CharacterStyle styleItalic;
  private ImageView sizetexttool;

  public TextInputToolFragment() {
    // Required empty public constructor
  }

  /**
   * Stores the element. If the view is already bound, it also loads the element into the editor
   * now; otherwise onCreateView loads it later.
   */
  public void setTextElement(TextElement mTextElement) {
    this.textElement = mTextElement;
    if(mTextInputEditor != null) {
      onSetTextElement();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Timber.i("onCreate");
    super.onCreate(savedInstanceState);
    // Resize mode shrinks the window when the soft keyboard opens, so the editor stays in view.
    // The setting applies to the whole activity window.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    mContext = getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_text_input_tool, container, false);
    // When the shared preference flag isMosaic is true, the panel is stretched to the full display
    // size with no margins; otherwise the layout's own sizing is kept. The cast requires the
    // root's layout params to be ConstraintLayout params.
    SharedPreferences mPreferences = MosaicHelper.mContext.getSharedPreferences("mosaic", Context.MODE_PRIVATE);
    boolean isMosaic = mPreferences.getBoolean("isMosaic", false);
    if (isMosaic) {

      DisplayMetrics metrics = getActivity().getApplicationContext().getResources().getDisplayMetrics();
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
      layoutParams.setMargins(0, 0, 0, 0);
      layoutParams.height = metrics.heightPixels;
      layoutParams.width = metrics.widthPixels;
      view.setLayoutParams(layoutParams);
    }
    // Binding must come before the code below, which uses mTextSizeSpinner and textInputContainer.
    ButterKnife.bind(this, view);

    styleBold = new StyleSpan(Typeface.BOLD);
    StyleSpan styleNormal = new StyleSpan(Typeface.NORMAL);
    StyleSpan styleBoldItalic = new StyleSpan(Typeface.BOLD_ITALIC);
    styleItalic = new StyleSpan(Typeface.ITALIC);
    styleUnderline = new UnderlineSpan();

    sizetexttool = (ImageView) view.findViewById(R.id.sizetexttool);

    mTextInputEditor = (TextInputEditText) view.findViewById(R.id.toolInputEditText);
    // Loads textElement, or the default size 18, before the spinner has an adapter. The spinner
    // selection is repeated below once the adapter supplies items.
    onSetTextElement();
    
    //setting spinner code
    ArrayAdapter<CharSequence> textSizeAdapter = ArrayAdapter.createFromResource(mContext,
      R.array.text_size_items, R.layout.spinner_item);
    mTextSizeSpinner.setAdapter(textSizeAdapter);
    
    selectSpinnerValue(mTextSizeSpinner, mCurrTextSize);
    //set default size
    mTextInputEditor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(mCurrTextSize));
    // Position 0 is never applied. Only later entries set the editor size and mCurrTextSize, so
    // each of those entries must be an integer string.
    mTextSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
                                 long l) {
        final String sizeValueStr = adapterView.getItemAtPosition(pos).toString();

        if (pos > 0) {
          Timber.d("text size spinner selected value:%s", sizeValueStr);
          final int sizeValue = Integer.valueOf(sizeValueStr);
          mTextInputEditor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeValue);
          mCurrTextSize = String.valueOf(sizeValue);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });

    // The size icon opens the spinner's dropdown by clicking the spinner programmatically.
    sizetexttool.setOnClickListener(v -> mTextSizeSpinner.performClick());

    // Tapping the area around the editor hides the soft keyboard.
    textInputContainer.setOnClickListener(v -> {
      Timber.d("text input container clicked");
      HelperUtility.setKeyboardHidden(mContext, true, mTextInputEditor);
    });
    return view;
  }

  /**
   * Reports only whether a primary clip exists, not whether that clip holds text.
   */
  private boolean hasPastableText() {
    ClipboardManager clipBoard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

    return clipBoard.hasPrimaryClip();
  }

  /**
   * When visible, the current element is reloaded into the editor. When not visible, the element
   * is forgotten, so the next session starts as new text unless setTextElement is called again.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      onSetTextElement();
    } else {
      textElement = null;
    }
  }

  /**
   * The element's view must be an EditText. Its pixel text size is divided by the display density
   * and truncated, so 54 px at density 3.0 gives "18". The Editable itself is passed to setText,
   * which carries spans such as bold and underline into this editor. With no element, the editor
   * is emptied and the size reset to 18.
   */
  private void onSetTextElement() {
    if(textElement != null) {
      Editable mSpannable = (Editable) ((EditText) textElement.getView()).getText();
      mCurrTextSize = String.valueOf((int)(((EditText) textElement.getView()).getTextSize()
          / textElement.getView().getResources().getDisplayMetrics().density));
      if (mSpannable != null) {
        Timber.d("spannable is not null:%s", mSpannable);
        mTextInputEditor.setText(mSpannable);
      } else {
        Timber.d("spannable is null");
        mTextInputEditor.setText("");
      }
    } else {
      mCurrTextSize = "18";
      mTextInputEditor.setText("");
    }
    // Whichever branch ran, the spinner and the editor are both synced to the resulting size.
    selectSpinnerValue(mTextSizeSpinner, mCurrTextSize);
    mTextInputEditor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(mCurrTextSize));
  }
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      Timber.d("OnFragmentInteractionListener not initialized");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  /**
   * One handler serves seven buttons, chosen by view id. For the three style buttons, a selection
   * start of -1 hands the style to TextUtil.setStyle; otherwise the style is applied to the
   * current selection only.
   */
  @OnClick({R.id.italicTextBtn, R.id.boldTextBtn, R.id.pasteExtTextBtn, R.id.clearAllTextBtn, R.id.closeTextToolBtn, R.id.textDoneBtn, R.id.underlineTextBtn})
  public void setViewOnClickEvent(View view) {
    switch (view.getId()) {
      case R.id.italicTextBtn:
        if (mTextInputEditor.getSelectionStart() == -1) {
          TextUtil.setStyle(mTextInputEditor, styleItalic);
          break;
        }
        setStyleOfSelection(styleItalic);
        break;
      case R.id.boldTextBtn:
        if (mTextInputEditor.getSelectionStart() == -1) {
          TextUtil.setStyle(mTextInputEditor, styleBold);
          break;
        }
        setStyleOfSelection(styleBold);
        break;
      case R.id.underlineTextBtn:
        if (mTextInputEditor.getSelectionStart() == -1) {
          TextUtil.setStyle(mTextInputEditor, styleUnderline);
          break;
        }
        setStyleOfSelection(styleUnderline);
        break;
      case R.id.closeTextToolBtn:
        ((HomeMainActivity) getActivity()).hideTextInputToolFragment();
        break;
      case R.id.textDoneBtn:
        // The size goes back from pixels to dp before it is handed over, so 54 px at density 3.0
        // gives 18.0. textElement is passed as is and is null when no element was set. The editor
        // is cleared only after textInputToolDone returns.
        mTextInputEditor.clearFocus();
        Editable text = mTextInputEditor.getText();
        ((HomeMainActivity) getActivity()).textInputToolDone(text, mTextInputEditor.getTextSize()
            / getResources().getDisplayMetrics().density, textElement);
        mTextInputEditor.setText("");
        ((HomeMainActivity) getActivity()).hideTextInputToolFragment();
        break;
      case R.id.pasteExtTextBtn:
        // The toast only warns; a paste is still attempted through the editor's context-menu
        // action.
        if (!hasPastableText()) {
          Toast.makeText(mContext, "No text in clipboard!", Toast.LENGTH_SHORT).show();
        }
        mTextInputEditor.onTextContextMenuItem(android.R.id.paste);
        break;
      // Besides emptying the text, this drops focus and hides the keyboard.
      case R.id.clearAllTextBtn:
        mTextInputEditor.setText("");
        mTextInputEditor.clearFocus();
        HelperUtility.setKeyboardHidden(mContext, true, mTextInputEditor);
        break;
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    HelperUtility.setKeyboardHidden(mContext, true, mTextInputEditor);
  }

  /**
   * The selection ends can come in either order, so they are swapped to start ≤ end; 7 and 3
   * become 3 and 7. A new span is created on each call because setting an already attached span
   * object again only moves it. The selection is restored afterwards.
   */
  private void setStyleOfSelection(final CharacterStyle style) {

    Log.d("TIF", "setStyleOfSelection: called");

    int startSelection = mTextInputEditor.getSelectionStart();
    int endSelection = mTextInputEditor.getSelectionEnd();

    if (startSelection > endSelection) {
      int temp = startSelection;
      startSelection = mTextInputEditor.getSelectionEnd();
      endSelection = temp;
    }
    // Identity comparison: only the styleUnderline instance takes this branch. Any other style
    // must be a StyleSpan, or the cast fails.
    if(style == styleUnderline)
      mTextInputEditor.getEditableText().setSpan(new UnderlineSpan(), startSelection, endSelection, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    else
      mTextInputEditor.getEditableText().setSpan(new StyleSpan(((StyleSpan) style).getStyle()), startSelection, endSelection, 0);
    mTextInputEditor.setSelection(startSelection, endSelection);
  }

  /**
   * Selects the item whose text equals sizeStr, or else the item numerically closest to it. Ties
   * keep the earlier item, because only a strictly smaller difference replaces the current pick.
   * With items 12, 16, 20 and size 17, the differences 5, 1 and 3 pick 16. A null or empty sizeStr
   * leaves the spinner unchanged.
   */
  private void selectSpinnerValue(Spinner spinner, String sizeStr) {
    if (sizeStr != null && !sizeStr.isEmpty()) {
      int retSelectionIdx = -1, tmpDiff = 9999;
      int sizeInt = Integer.valueOf(sizeStr);
      for(int i = 0; i < spinner.getCount(); i++) {
        String posStr = spinner.getItemAtPosition(i).toString();
        if (posStr.equals(sizeStr)) {
          retSelectionIdx = i;
          break;
        }
        if(Math.abs(sizeInt - Integer.parseInt(spinner.getItemAtPosition(i).toString())) < tmpDiff) {
          tmpDiff = Math.abs(sizeInt - Integer.parseInt(spinner.getItemAtPosition(i).toString()));
          retSelectionIdx = i;
        }
      }
      spinner.setSelection(retSelectionIdx);
    }

  }

  /**
   * A host that implements this interface is stored as mListener on attach.
   */
  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }

  /**
   * Lists the two calls that the done and close buttons make. The fragment makes them through a
   * cast to HomeMainActivity, not through this interface.
   */
  public interface TextInputToolFragmentInterface {
    void textInputToolDone(Spannable mTextElement, float textSize, final TextElement textElement);
    void hideTextInputToolFragment();
  }
}
