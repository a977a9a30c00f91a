/*
 * Handles the buttons of the layout settings panel by dispatching on the clicked view's id through
 * a chain of comparisons. Two ids reset the top margin, two reset the bottom margin, two toggle
 * fullscreen and two switch to the expanded settings view. One id reapplies the preset text style.
 * The remaining ids step one of six bars (line, paragraph and letter spacing, top, bottom and side
 * margins) down or up by one within 0..100. Each step updates the fragment's setting, the bar and
 * its label together, so all three agree.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.view.ViewGroup;

import cn.velvinor.iyd.ReaderConfig;
import cn.velvinor.webreader.menu.style.TextStyle;
import cn.velvinor.webreader.reader.ReaderInfo;

class MenuClickListener implements View.OnClickListener
{
    /**
     * The fragment whose views, bars and setters every branch below reads or changes.
     */
    final LayoutFragment menuFragment;

    MenuClickListener(LayoutFragment fragment)
    {
        this.menuFragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Starts true; only the style-reset branch reads it, clearing it when the fullscreen
        // button is not selected.
        boolean fullscreen = true;
        int id = view.getId();
        // Each id pair tested here skips to the matching else branch at the bottom, so the
        // top-margin reset ids reach the last two branches and the bottom-margin reset ids the two
        // before them.
        if(id != 2131232102 && id != 2131232100)
        {
            if(id != 2131232104 && id != 2131232034)
            {
                if (id != 2131232107 && id != 2131232105) {
                    if (id != 2131232109 && id != 2131232108) {
                        // Reapplies the text preset for the stored style mode, where 0 is small, 2
                        // is large and 1 or any other value is medium, then redraws and restores
                        // the window's fullscreen state from the button.
                        if (id == 2131232135) {
                            if (!this.menuFragment.fullscreenButton.isSelected()) {
                                fullscreen = false;
                            }

                            switch (ReaderConfig.getStyleMode()) {
                                case 0:
                                    LayoutFragment.applyTextStyle(TextStyle.getSmall(this.menuFragment.readerActivity));
                                    break;
                                case 1:
                                default:
                                    LayoutFragment.applyTextStyle(TextStyle.getMedium(this.menuFragment.readerActivity));
                                    break;
                                case 2:
                                    LayoutFragment.applyTextStyle(TextStyle.getLarge(this.menuFragment.readerActivity));
                            }

                            // Settings are applied and the page layout rebuilt before the page is
                            // redrawn at the current position, so the redraw uses the new style.
                            this.menuFragment.applyStyleSettings();
                            this.menuFragment.refreshPageLayout();
                            ReaderInfo info = this.menuFragment.readerActivity.readerView.getCurrentMark();
                            this.menuFragment.readerActivity.readerView.refreshPage(info);
                            if (fullscreen) {
                                // 1024 is FLAG_FULLSCREEN, set with the same mask.
                                this.menuFragment.readerActivity.getWindow().setFlags(1024, 1024);
                            } else {
                                this.menuFragment.readerActivity.readerView.exitFullscreen();
                            }
                        } else if (id == 2131232112) {
                            // Minus buttons move a bar only while it is above 0, so a press at 0
                            // does nothing and a press at 1 sets 0. id is reused to hold the new
                            // value, which is harmless because the branch has already been chosen.
                            if (this.menuFragment.lineSpacingBar.getProgress() > 0) {
                                id = this.menuFragment.lineSpacingBar.getProgress() - 1;
                                this.menuFragment.setLineSpacing(id);
                                this.menuFragment.lineSpacingBar.setProgress(id);
                                // The label shows the new value out of 100; for example, stepping
                                // down from 31 shows "行间距  30/100".
                                this.menuFragment.lineSpacingText.setText("行间距  " + id + "/100");
                            }
                        } else if (id == 2131232116) {
                            if (this.menuFragment.paragraphSpacingBar.getProgress() > 0) {
                                id = this.menuFragment.paragraphSpacingBar.getProgress() - 1;
                                this.menuFragment.setParagraphSpacing(id);
                                this.menuFragment.paragraphSpacingBar.setProgress(id);
                                this.menuFragment.paragraphSpacingText.setText("段间距  " + id + "/100");
                            }
                        } else if (id == 2131232120) {
                            if (this.menuFragment.letterSpacingBar.getProgress() > 0) {
                                id = this.menuFragment.letterSpacingBar.getProgress() - 1;
                                this.menuFragment.setLetterSpacing(id);
                                this.menuFragment.letterSpacingBar.setProgress(id);
                                this.menuFragment.letterSpacingText.setText("字间距  " + id + "/100");
                            }
                        } else if (id == 2131232124) {
                            if (this.menuFragment.topMarginBar.getProgress() > 0) {
                                id = this.menuFragment.topMarginBar.getProgress() - 1;
                                this.menuFragment.setTopMargin(id);
                                this.menuFragment.topMarginBar.setProgress(id);
                                this.menuFragment.topMarginText.setText("上边距  " + id + "/100");
                            }
                        } else if (id == 2131232128) {
                            if (this.menuFragment.bottomMarginBar.getProgress() > 0) {
                                id = this.menuFragment.bottomMarginBar.getProgress() - 1;
                                this.menuFragment.setBottomMargin(id);
                                this.menuFragment.bottomMarginBar.setProgress(id);
                                this.menuFragment.bottomMarginText.setText("下边距  " + id + "/100");
                            }
                        } else if (id == 2131232132) {
                            if (this.menuFragment.sideMarginBar.getProgress() > 0) {
                                id = this.menuFragment.sideMarginBar.getProgress() - 1;
                                this.menuFragment.setSideMargin(id);
                                this.menuFragment.sideMarginBar.setProgress(id);
                                this.menuFragment.sideMarginText.setText("左右边距  " + id + "/100");
                            }
                        } else if (id == 2131232114) {
                            // Plus buttons mirror the minus ones with an upper bound of 100: a
                            // press at 99 gives 100, and a press at 100 does nothing.
                            if (this.menuFragment.lineSpacingBar.getProgress() < 100) {
                                id = this.menuFragment.lineSpacingBar.getProgress() + 1;
                                this.menuFragment.setLineSpacing(id);
                                this.menuFragment.lineSpacingBar.setProgress(id);
                                this.menuFragment.lineSpacingText.setText("行间距  " + id + "/100");
                            }
                        } else if (id == 2131232118) {
                            if (this.menuFragment.paragraphSpacingBar.getProgress() < 100) {
                                id = this.menuFragment.paragraphSpacingBar.getProgress() + 1;
                                this.menuFragment.setParagraphSpacing(id);
                                this.menuFragment.paragraphSpacingBar.setProgress(id);
                                this.menuFragment.paragraphSpacingText.setText("段间距  " + id + "/100");
                            }
                        } else if (id == 2131232122) {
                            if (this.menuFragment.letterSpacingBar.getProgress() < 100) {
                                id = this.menuFragment.letterSpacingBar.getProgress() + 1;
                                this.menuFragment.setLetterSpacing(id);
                                this.menuFragment.letterSpacingBar.setProgress(id);
                                this.menuFragment.letterSpacingText.setText("字间距  " + id + "/100");
                            }
                        } else if (id == 2131232126) {
                            if (this.menuFragment.topMarginBar.getProgress() < 100) {
                                id = this.menuFragment.topMarginBar.getProgress() + 1;
                                this.menuFragment.setTopMargin(id);
                                this.menuFragment.topMarginBar.setProgress(id);
                                this.menuFragment.topMarginText.setText("上边距  " + id + "/100");
                            }
                        } else if (id == 2131232130) {
                            if (this.menuFragment.bottomMarginBar.getProgress() < 100) {
                                id = this.menuFragment.bottomMarginBar.getProgress() + 1;
                                this.menuFragment.setBottomMargin(id);
                                this.menuFragment.bottomMarginBar.setProgress(id);
                                this.menuFragment.bottomMarginText.setText("下边距  " + id + "/100");
                            }
                        } else if (id == 2131232134 && this.menuFragment.sideMarginBar.getProgress() < 100) {
                            id = this.menuFragment.sideMarginBar.getProgress() + 1;
                            this.menuFragment.setSideMargin(id);
                            this.menuFragment.sideMarginBar.setProgress(id);
                            this.menuFragment.sideMarginText.setText("左右边距  " + id + "/100");
                        }
                    } else {
                        // Hides the primary view (8 is GONE), shows the secondary one (0 is
                        // VISIBLE) and sets the content view to two thirds of the display height.
                        // A 1920-pixel display gives 1280; multiplying before dividing keeps the
                        // integer result exact.
                        this.menuFragment.primaryView.setVisibility(8);
                        this.menuFragment.secondaryView.setVisibility(0);
                        ViewGroup.LayoutParams layoutParams = this.menuFragment.contentView.getLayoutParams();
                        layoutParams.height = this.menuFragment.activity.getWindowManager().getDefaultDisplay().getHeight() * 2 / 3;
                        this.menuFragment.contentView.setLayoutParams(layoutParams);
                    }
                } else {
                    // The page is redrawn at the current position before the window flags change.
                    ReaderInfo info = this.menuFragment.readerActivity.readerView.getCurrentMark();
                    this.menuFragment.readerActivity.readerView.refreshPage(info);
                    // The button's selected state and the stored mode are flipped together, so
                    // both agree after every click.
                    // As in the style reset above, a selected button means a fullscreen window.
                    if(this.menuFragment.fullscreenButton.isSelected()) {
                        this.menuFragment.fullscreenButton.setSelected(false);
                        LayoutFragment.setFullscreenMode(false);
                        // With mask 1024 the value 2048 contributes no bits, so this only clears
                        // FLAG_FULLSCREEN and leaves FLAG_FORCE_NOT_FULLSCREEN unset.
                        this.menuFragment.readerActivity.getWindow().setFlags(2048, 1024);
                    } else {
                        this.menuFragment.fullscreenButton.setSelected(true);
                        LayoutFragment.setFullscreenMode(true);
                        this.menuFragment.readerActivity.getWindow().setFlags(1024, 1024);
                    }
                }
            } else if (this.menuFragment.bottomMarginReset.isSelected()) {
                this.menuFragment.setBottomMargin(0);
            } else {
                this.menuFragment.setBottomMargin(TextStyle.getMedium(this.menuFragment.readerActivity).bottomPadding);
            }
        } else if (this.menuFragment.topMarginReset.isSelected()) {
            this.menuFragment.setTopMargin(0);
        } else {
            this.menuFragment.setTopMargin(TextStyle.getMedium(this.menuFragment.readerActivity).topPadding);
        }

    }
}
