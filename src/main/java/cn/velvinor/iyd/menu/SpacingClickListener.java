/*
 * Handles every click in the reader layout panel by dispatching on the view id. The bold,
 * underline and justify toggles flip their button's selected state, store it through
 * ReaderLayoutFragment's static setters and refresh that control. The advance ids expand the
 * panel. The minus and plus ids step one of six spacing or margin values by one within 0 to 100,
 * updating the setting, its bar and its label. The style chooser reapplies a text style preset.
 */
package cn.velvinor.iyd.menu;

import android.view.View;
import android.view.ViewGroup;

class SpacingClickListener implements View.OnClickListener {
    final ReaderLayoutFragment menu;

    SpacingClickListener(ReaderLayoutFragment readerlayoutfragment) {
        menu = readerlayoutfragment;
    }

    public void onClick(View view) {
        int viewId = view.getId();
        // The tests are negated, so each pair is handled in the else branch at the bottom of its
        // nesting level. A bold tap fails this test and goes straight to the last else.
        if (viewId != R.id.reader_layout_bold_toggle_off && viewId != R.id.reader_layout_bold_toggle) {
            if (viewId != R.id.reader_layout_underline_toggle_off && viewId != R.id.reader_layout_underline_toggle)
            {
                if (viewId != R.id.reader_layout_justify_toggle_off && viewId != R.id.reader_layout_justify_toggle)
                {
                    // Both advance ids go to the else branch below, which expands the panel, and
                    // every other id reaches the step and style checks.
                    if (viewId != R.id.reader_layout_open_advance && viewId != R.id.reader_layout_close_advance)
                    {
                        if (viewId == R.id.reader_layout_line_minus) {
                            // Decrements stop at zero. At 0 the press changes nothing: not the
                            // setting, not the bar and not the label.
                            if (menu.lineSpacingBar.getProgress() > 0) {
                                int lineSpacing = menu.lineSpacingBar.getProgress() - 1;
                                // The one computed value goes to the setter, the bar and the
                                // label, which keeps all three in step.
                                menu.setLineSpacing(lineSpacing);
                                menu.lineSpacingBar.setProgress(lineSpacing);
                                // The label reads "<prefix>  lineSpacing/100", so a press at 42 shows
                                // 41/100.
                                menu.lineSpacingLabel.setText((new StringBuilder()).append("\u884c\u95F4\u8DDD  ").append(lineSpacing).append("/100").toString());
                            }
                        } else
                        if (viewId == R.id.reader_layout_para_minus) {
                            // Paragraph spacing has the same zero floor and its own label prefix.
                            if (menu.paraSpacingBar.getProgress() > 0) {
                                // For example, progress 10 gives 9, which is sent to
                                // setParaSpacing and shown as 9/100.
                                int paraSpacing = menu.paraSpacingBar.getProgress() - 1;
                                menu.setParaSpacing(paraSpacing);
                                menu.paraSpacingBar.setProgress(paraSpacing);
                                menu.paraSpacingLabel.setText((new StringBuilder()).append("\u6BB5\u95F4\u8DDD  ").append(paraSpacing).append("/100").toString());
                            }
                        } else
                        if (viewId == R.id.reader_layout_char_minus) {
                            // Character spacing follows the same step-down rule.
                            if (menu.charSpacingBar.getProgress() > 0) {
                                int charSpacing = menu.charSpacingBar.getProgress() - 1;
                                menu.setCharSpacing(charSpacing);
                                menu.charSpacingBar.setProgress(charSpacing);
                                menu.charSpacingLabel.setText((new StringBuilder()).append("\u5B57\u95F4\u8DDD  ").append(charSpacing).append("/100").toString());
                            }
                        } else
                        if (viewId == R.id.reader_layout_top_minus) {
                            // Top margin moves down one step and never goes below 0.
                            if (menu.topMarginBar.getProgress() > 0) {
                                int topMargin = menu.topMarginBar.getProgress() - 1;
                                menu.setTopMargin(topMargin);
                                menu.topMarginBar.setProgress(topMargin);
                                menu.topMarginLabel.setText((new StringBuilder()).append("\u4E0A\u8FB9\u8DDD  ").append(topMargin).append("/100").toString());
                            }
                        } else
                        if (viewId == R.id.reader_layout_bottom_minus) {
                            // Bottom margin uses the same floor.
                            if (menu.bottomMarginBar.getProgress() > 0) {
                                int bottomMargin = menu.bottomMarginBar.getProgress() - 1;
                                menu.setBottomMargin(bottomMargin);
                                menu.bottomMarginBar.setProgress(bottomMargin);
                                menu.bottomMarginLabel.setText((new StringBuilder()).append("\u4E0B\u8FB9\u8DDD  ").append(bottomMargin).append("/100").toString());
                            }
                        } else
                        if (viewId == R.id.reader_layout_side_minus) {
                            // Side margin has a different label prefix but the same step rule.
                            if (menu.sideMarginBar.getProgress() > 0) {
                                int sideMargin = menu.sideMarginBar.getProgress() - 1;
                                menu.setSideMargin(sideMargin);
                                menu.sideMarginBar.setProgress(sideMargin);
                                menu.sideMarginLabel.setText((new StringBuilder()).append("\u5DE6\u53F3\u8FB9\u8DDD  ").append(sideMargin).append("/100").toString());
                            }
                        } else
                        if (viewId == R.id.reader_layout_line_plus) {
                            // Increments stop at 100, matching the "/100" label. At 99 a press
                            // shows 100/100, and at 100 it does nothing.
                            if (menu.lineSpacingBar.getProgress() < 100) {
                                // The new value is computed from the bar's progress, so the bar is
                                // the source for each step.
                                int lineSpacing = 1 + menu.lineSpacingBar.getProgress();
                                menu.setLineSpacing(lineSpacing);
                                menu.lineSpacingBar.setProgress(lineSpacing);
                                menu.lineSpacingLabel.setText((new StringBuilder()).append("\u884c\u95F4\u8DDD  ").append(lineSpacing).append("/100").toString());
                            }
                        } else
                        if (viewId == R.id.reader_layout_para_plus) {
                            // Paragraph spacing steps up to the same cap of 100.
                            if (menu.paraSpacingBar.getProgress() < 100) {
                                int paraSpacing = 1 + menu.paraSpacingBar.getProgress();
                                menu.setParaSpacing(paraSpacing);
                                menu.paraSpacingBar.setProgress(paraSpacing);
                                menu.paraSpacingLabel.setText((new StringBuilder()).append("\u6BB5\u95F4\u8DDD  ").append(paraSpacing).append("/100").toString());
                            }
                        } else
                        if (viewId == R.id.reader_layout_char_plus) {
                            // Character spacing is capped at 100 like the others.
                            if (menu.charSpacingBar.getProgress() < 100) {
                                int charSpacing = 1 + menu.charSpacingBar.getProgress();
                                menu.setCharSpacing(charSpacing);
                                menu.charSpacingBar.setProgress(charSpacing);
                                menu.charSpacingLabel.setText((new StringBuilder()).append("\u5B57\u95F4\u8DDD  ").append(charSpacing).append("/100").toString());
                            }
                        } else
                        if (viewId == R.id.reader_layout_top_plus) {
                            // Top margin rises by one until it reaches 100.
                            if (menu.topMarginBar.getProgress() < 100) {
                                int topMargin = 1 + menu.topMarginBar.getProgress();
                                menu.setTopMargin(topMargin);
                                menu.topMarginBar.setProgress(topMargin);
                                menu.topMarginLabel.setText((new StringBuilder()).append("\u4E0A\u8FB9\u8DDD  ").append(topMargin).append("/100").toString());
                            }
                        } else
                        if (viewId == R.id.reader_layout_bottom_plus) {
                            // Bottom margin has the same cap.
                            if (menu.bottomMarginBar.getProgress() < 100) {
                                int bottomMargin = 1 + menu.bottomMarginBar.getProgress();
                                menu.setBottomMargin(bottomMargin);
                                menu.bottomMarginBar.setProgress(bottomMargin);
                                menu.bottomMarginLabel.setText((new StringBuilder()).append("\u4E0B\u8FB9\u8DDD  ").append(bottomMargin).append("/100").toString());
                            }
                        } else
                        if (viewId == R.id.reader_layout_side_plus) {
                            // Side margin has the same cap of 100.
                            if (menu.sideMarginBar.getProgress() < 100) {
                                int sideMargin = 1 + menu.sideMarginBar.getProgress();
                                menu.setSideMargin(sideMargin);
                                menu.sideMarginBar.setProgress(sideMargin);
                                menu.sideMarginLabel.setText((new StringBuilder()).append("\u5DE6\u53F3\u8FB9\u8DDD  ").append(sideMargin).append("/100").toString());
                            }
                        } else
                        if (viewId == R.id.reader_layout_style_choose_layout) {
                            // Reapplies the current style mode rather than cycling it. Mode 2
                            // stays large and 0 stays small, while 1 or any other value is set to
                            // 1 with the medium style.
                            switch (cn.velvinor.iyd.ReaderConfig.getStyleMode()) {
                            case 1: // '\001'
                            default:
                                cn.velvinor.iyd.ReaderConfig.setStyleMode(1);
                                menu.applyTextStyle(cn.velvinor.webreader.menu.style.TextStyle.getMedium(menu.readerActivity));
                                break;

                            case 2: // '\002'
                                cn.velvinor.iyd.ReaderConfig.setStyleMode(2);
                                menu.applyTextStyle(cn.velvinor.webreader.menu.style.TextStyle.getLarge(menu.readerActivity));
                                break;

                            case 0: // '\0'
                                cn.velvinor.iyd.ReaderConfig.setStyleMode(0);
                                menu.applyTextStyle(cn.velvinor.webreader.menu.style.TextStyle.getSmall(menu.readerActivity));
                                break;
                            }
                        }
                    } else
                    {
                        // 8 and 0 are View.GONE and View.VISIBLE, so the basic panel leaves the
                        // layout and the advanced one appears.
                        menu.basicPanel.setVisibility(8);
                        menu.advancedPanel.setVisibility(0);
                        // Only the height is changed before the same parameters are set back on
                        // the container.
                        ViewGroup.LayoutParams layoutparams = menu.contentContainer.getLayoutParams();
                        // The height is two thirds of the display height, multiplied before
                        // dividing, so a 1920-pixel display gives 1280.
                        layoutparams.height = 2 * menu.getActivity().getWindowManager().getDefaultDisplay().getHeight() / 3;
                        menu.contentContainer.setLayoutParams(layoutparams);
                    }
                } else
                {
                    // Flips the selected state and stores the new value through the static setter,
                    // which keeps it separate from this panel instance, then refreshes the justify
                    // control.
                    if (menu.justifyToggle.isSelected()) {
                        menu.justifyToggle.setSelected(false);
                        cn.velvinor.iyd.menu.ReaderLayoutFragment.setJustify(false);
                    } else {
                        menu.justifyToggle.setSelected(true);
                        cn.velvinor.iyd.menu.ReaderLayoutFragment.setJustify(true);
                    }
                    menu.refreshJustifyState();
                }
            } else
            {
                // Underline follows the same flip, store and refresh order.
                if (menu.underlineToggle.isSelected()) {
                    menu.underlineToggle.setSelected(false);
                    cn.velvinor.iyd.menu.ReaderLayoutFragment.setUnderline(false);
                } else {
                    menu.underlineToggle.setSelected(true);
                    cn.velvinor.iyd.menu.ReaderLayoutFragment.setUnderline(true);
                }
                menu.refreshUnderlineState();
            }
        } else {
            // Bold toggles the same way as underline and justify.
            if (menu.boldToggle.isSelected()) {
                menu.boldToggle.setSelected(false);
                cn.velvinor.iyd.menu.ReaderLayoutFragment.setBold(false);
            } else {
                menu.boldToggle.setSelected(true);
                cn.velvinor.iyd.menu.ReaderLayoutFragment.setBold(true);
            }
            menu.refreshBoldState();
        }
    }
}
