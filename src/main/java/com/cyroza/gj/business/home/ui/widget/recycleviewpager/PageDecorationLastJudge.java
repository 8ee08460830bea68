/*
 * Declares position queries telling whether an item ends a page, a row or a column.
 */
package com.cyroza.gj.business.home.ui.widget.recycleviewpager;

/**
 *画线专用代理
 *
 */
public interface PageDecorationLastJudge
{
    boolean isPageLast(int position);

    boolean isLastRow(int position);

    boolean isLastColumn(int position);
}
