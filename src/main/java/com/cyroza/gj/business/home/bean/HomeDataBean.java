/*
 * Nested data tree for a home page: a body with status strings, one page info entry and a list of
 * templates, each of which may carry any of several layout blocks such as focus photos, image-text
 * lists, bottom columns, floor photos, shortcuts and big/small image groups. All members are
 * public fields with no methods, so callers read them directly and must null-check any reference
 * field that was never set, while int and long fields read 0 when unset. It extends MResponseV2
 * yet keeps its own status values inside Body.
 */
package com.cyroza.gj.business.home.bean;

import com.cyroza.mobile.core.http.MResponseV2;

import java.util.List;

public class HomeDataBean extends MResponseV2 {

    /**
     * Null until assigned; every read of the nested data goes through this field.
     */
    public Body body;

    public static class Body {

        /**
         * AddressSelectResponse types these flags as Object, but here they are Strings, so any
         * check must compare text rather than booleans.
         */
        public String isSuccess;
        public String isActivated;
        public String isSessionExpired;
        public String successMessage;
        public String serverTime;
        public List<TempletListEntity> templetList;
        public PageInfoEntity pageInfo;

        public static class TempletListEntity {

            public String templateBgColor;
            public String templateContentFontColor;
            public String displayColor;
            public String displayBackColor;
            public String displayName;
            public String logoImgUrl;
            public String promsUrl;
            public String templetCode;
            public String templetId;
            public String templetVerson;
            public String scheme;
            /**
             * These two are long while every other date-like field in this tree is a String, so
             * the two forms can't be compared without converting.
             */
            public long backImgStartTime;
            public long backImgEndTime;
            public String templetBgImgUrl;
            public String backImgUrl;
            public String templetPromo;

            /**
             * Each block field below is an independent reference; a template may fill any of them,
             * and those it lacks stay null.
             */
            public List<FocusPhotoListTemplet> focusPhotoListTemplet;
            public ImgTxtTempletEntity imgTxtTemplet;
            public CommonBottomColumnTempletEntity commonBottomColumnTemplet;
            public FloorPhotoTemplet floorPhotoTemplet;
            public ShortCutTemplate tagShortcutTemplet;
            public StewardRemindBean stewardRemindBean;

            public BigSmallTempletEntity bigSmallTemplet;

            public static class BigSmallTempletEntity {
                public String endDate;
                public String startDate;
                /**
                 * seqType is an int here but a String in CommonBottomColumnTempletEntity, so the
                 * same name needs different handling per block.
                 */
                public int seqType;
                public int templateMargin;
                public int templatePadding;
                public int imgNum;
                public int borderDisplay;
                public int templateType;
                /**
                 * Both lists use BigImgListEntity as element type, so big and small images share
                 * one shape and differ only by which list holds them.
                 */
                public List<BigImgListEntity> bigImgList;
                public List<BigImgListEntity> smallImgList;

                public static class BigImgListEntity {
                    public int seq;
                    public String imageUrl;
                    public int promsType;
                    public String promsUrl;
                    public String scheme;
                }
            }

            public static class FocusPhotoListTemplet {
                public int seq;
                public String endDate;
                public String startDate;
                public String imageUrl;
                public int promsType;
                public String promsUrl;
                public String scheme;
            }

            public static class ImgTxtTempletEntity {

                public int templateMargin;
                public String displayType;
                public int borderDisplay;
                public int templateType;
                public int templatePadding;
                public String imgScale;
                public List<ImgTxtListEntity> imgTxtList;

                public static class ImgTxtListEntity {
                    public String logoUrl;
                    public String txtTitle;
                    public String imageLink;
                    public String txtContent;
                    public String logoLink;
                    public String imageUrl;
                    public String volatile1;
                    public String volatile2;
                    public String volatile3;
                }
            }

            public static class CommonBottomColumnTempletEntity {

                public String seqType;
                public String selectFontColor;
                public String endDate;
                public String startDate;
                public String defaultFontColor;
                public String bgImgUrl;

                public List<BottomColumnListEntity> bottomColumnList;

                /**
                 * Same seven fields as HomeBottomTabBean.HomeBottomTabBeanChild but a separate
                 * type, so values must be copied field by field to move between them.
                 */
                public static class BottomColumnListEntity {
                    public String promsName;
                    public String promsUrl;
                    public int promsType;
                    public String defaultImageUrl;
                    public String selectImageUrl;
                    public String scheme;
                    public String plugId;
                }
            }

            public static class FloorPhotoTemplet {

                public int templateMargin;
                /**
                 * rowNum and imgRowNum are plain ints beside this list and nothing here ties them
                 * to its size, so loops should be bounded by the list length.
                 */
                public List<ImgListEntity> imgList;
                public int rowNum;
                public int templatePadding;
                public int imgRowNum;
                public int borderDisplay;
                public int templateType;

                public static class ImgListEntity {

                    public String imageUrl;
                    public String promsUrl;
                    public int promsType;
                    public int seq;
                    public String scheme;
                }
            }

            public static class ShortCutTemplate {
                public int platformType;
                public List<ShortcutListEntity> shortcutList;

                public static class ShortcutListEntity {

                    public String pattern;
                    public String menuImg;
                    public String menuCode;
                    public String menuName;
                    public String menuLink;
                    public String scheme;
                    /**
                     * Each shortcut may carry its own list of promo marks, each with start and end
                     * date strings.
                     */
                    public List<PromoListEntity> promoList;

                    public static class PromoListEntity {
                        public String startDate;
                        public String endDate;
                        public String markColor;
                        public String menuPromo;
                    }
                }
            }
        }

        /**
         * Page-level entry with URLs, share fields and a publish date string, held beside the
         * template list rather than inside any template.
         */
        public static class PageInfoEntity {

            public String pageUrl;
            public String promoName;
            public int businessType;
            public int cache_time;
            public String sharePromo;
            public String shareUrl;
            public String publishDate;
            public String keyProms;
        }
    }
}
