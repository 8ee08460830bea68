/*
 * Models a nested response as plain mutable holders. The top level keeps rpco, tsrp and a
 * BodyBean. The body keeps status strings, a PageInfoBean and an ordered list of TempletListBean
 * entries, and each entry may carry one or more layout-specific sub-beans. A reader walks from the
 * response to the body, then to templetList, then to an entry and the sub-bean it needs, checking
 * for null at each step because no field has an initialiser and no setter checks its input. Lists
 * are stored and returned by reference, so editing a returned list edits the bean's own contents.
 */
package com.cyroza.gj.business.home.bean;

import java.util.List;

/**
 * A default-constructed instance has rpco 0, tsrp 0 and body null until the setters run. No method
 * does more than store or return a field, so calls can come in any order.
 */
public class HomeDataBeanV2Response {

    /**
     * Kept as a raw int with no named constants or range check. Any value, including the 0 of an
     * unset field, is accepted and returned unchanged.
     */
    private int rpco;

    /**
     * Held as a long, so values beyond the int range fit without overflow. This bean never
     * interprets or converts it.
     */
    private long tsrp;

    /**
     * Every other part of the response hangs off this reference. While it is null, neither page
     * info nor any template is reachable.
     */
    private BodyBean body;

    public int getRpco() {
        return rpco;
    }

    public void setRpco(int rpco) {
        this.rpco = rpco;
    }

    public long getTsrp() {
        return tsrp;
    }

    public void setTsrp(long tsrp) {
        this.tsrp = tsrp;
    }

    public BodyBean getBody() {
        return body;
    }

    /**
     * Stores the reference without copying. Passing null is allowed and clears the body.
     */
    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Carries the payload: status strings, page metadata and the template list. Nothing in this
     * class ties isSuccess to whether templetList is filled, so a reader has to check both itself.
     */
    public static class BodyBean {

        private PageInfoBean pageInfo;

        /**
         * Held as text rather than a number or date type, so ordering or arithmetic on it needs
         * parsing by the caller first.
         */
        private String serverTime;

        /**
         * The is-prefixed fields are Strings, not booleans, so each can be null, empty or any
         * text. Compare them as strings, because no conversion happens here.
         */
        private String isActivated;

        /**
         * Follows the same string-flag form as isActivated. A null here, which is what an unset
         * bean returns, is distinct from every text value.
         */
        private String isSessionExpired;

        /**
         * Free text stored as given. It is not derived from isSuccess or any other field.
         */
        private String successMessage;

        /**
         * No getter maps this text to true or false, so each caller decides which text counts as
         * success.
         */
        private String isSuccess;

        /**
         * Ordered entries, one per template. The list may be null or empty, and getTempletList
         * hands back this same List instance.
         */
        private List<TempletListBean> templetList;

        public PageInfoBean getPageInfo() {
            return pageInfo;
        }

        public void setPageInfo(PageInfoBean pageInfo) {
            this.pageInfo = pageInfo;
        }

        public String getServerTime() {
            return serverTime;
        }

        public void setServerTime(String serverTime) {
            this.serverTime = serverTime;
        }

        public String getIsActivated() {
            return isActivated;
        }

        public void setIsActivated(String isActivated) {
            this.isActivated = isActivated;
        }

        public String getIsSessionExpired() {
            return isSessionExpired;
        }

        public void setIsSessionExpired(String isSessionExpired) {
            this.isSessionExpired = isSessionExpired;
        }

        public String getSuccessMessage() {
            return successMessage;
        }

        public void setSuccessMessage(String successMessage) {
            this.successMessage = successMessage;
        }

        public String getIsSuccess() {
            return isSuccess;
        }

        public void setIsSuccess(String isSuccess) {
            this.isSuccess = isSuccess;
        }

        /**
         * Returns the stored list itself, not a copy. Adding or removing elements through it
         * changes this bean.
         */
        public List<TempletListBean> getTempletList() {
            return templetList;
        }

        /**
         * Keeps the caller's list instance, so later changes the caller makes to that list show up
         * here too.
         */
        public void setTempletList(List<TempletListBean> templetList) {
            this.templetList = templetList;
        }

        /**
         * Page-level metadata that sits alongside the templates. Every String field defaults to
         * null and both ints default to 0 when not set.
         */
        public static class PageInfoBean {

            private String promoName;

            /**
             * endDate, publishDate and startDate are all plain Strings. No format is enforced, so
             * comparing them needs parsing first.
             */
            private String endDate;

            private String publishDate;

            private String sharePromo;

            /**
             * pageUrl and shareUrl are two separate strings. Neither is checked against or derived
             * from the other.
             */
            private String pageUrl;

            private String shareUrl;

            /**
             * Holds an int with no mapping to named kinds here. Because an unset field also reads
             * 0, a 0 cannot tell absent from an explicit 0.
             */
            private int businessType;

            /**
             * Stored as a single String, not a list, so any splitting into parts is left to the
             * caller.
             */
            private String keyProms;

            private String startDate;

            /**
             * The only snake_case field in the class, and its accessors keep the underscore
             * (getCache_time). Anything that maps by field or property name sees this exact
             * spelling, so renaming it changes that name. No unit is fixed here.
             */
            private int cache_time;

            public int getCache_time() {
                return cache_time;
            }

            public void setCache_time(int cache_time) {
                this.cache_time = cache_time;
            }

            public String getPromoName() {
                return promoName;
            }

            public void setPromoName(String promoName) {
                this.promoName = promoName;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public String getPublishDate() {
                return publishDate;
            }

            public void setPublishDate(String publishDate) {
                this.publishDate = publishDate;
            }

            public String getSharePromo() {
                return sharePromo;
            }

            public void setSharePromo(String sharePromo) {
                this.sharePromo = sharePromo;
            }

            public String getPageUrl() {
                return pageUrl;
            }

            public void setPageUrl(String pageUrl) {
                this.pageUrl = pageUrl;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public int getBusinessType() {
                return businessType;
            }

            public void setBusinessType(int businessType) {
                this.businessType = businessType;
            }

            public String getKeyProms() {
                return keyProms;
            }

            public void setKeyProms(String keyProms) {
                this.keyProms = keyProms;
            }

            public String getStartDate() {
                return startDate;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }
        }

        /**
         * One element of templetList, holding identifying strings plus several sub-beans of
         * different layouts. Nothing forces exactly one sub-bean to be set or the others to be
         * null, so a reader has to check each one it uses.
         */
        public static class TempletListBean {

            /**
             * The field and its accessors end in Bean, unlike the sibling sub-bean fields, so any
             * name-based mapping uses this exact spelling.
             */
            private StewardRemindBean stewardRemindBean;

            /**
             * templetId and templetCode are independent Strings. Nothing here checks them for
             * uniqueness across the list, so two entries may carry the same values.
             */
            private String templetId;

            /**
             * Spelled templetVerson in the field and both accessors, so that spelling is the
             * property name. Correcting it would rename the accessors too.
             */
            private String templetVerson;

            private String templetCode;

            private BigSmallTempletBean bigSmallTemplet;

            private String displayName;

            private ImgTxtTempletBean imgTxtTemplet;

            /**
             * This entry-level scheme and promsUrl exist alongside the per-image scheme and
             * promsUrl in the nested beans, and this class does not choose between them.
             */
            private String scheme;

            private String promsUrl;

            private String templetPromo;

            /**
             * tagShortcutTemplet and tagShortcutTemplet2 share one type, so an entry can hold two
             * independent shortcut groups. Each stays null unless set on its own.
             */
            private TagShortcutTempletBean tagShortcutTemplet;

            private TagShortcutTempletBean tagShortcutTemplet2;

            /**
             * List order is kept exactly as set. It is not sorted by the seq each element carries.
             */
            private List<FocusPhotoListTempletBean> focusPhotoListTemplet;

            /**
             * The element type DailyPhotosTemplet has no Bean suffix, unlike its siblings. It is
             * the same kind of plain holder, declared further down in this class.
             */
            private List<DailyPhotosTemplet> dailyPhotosTemplet;

            public StewardRemindBean getStewardRemindBean() {
                return stewardRemindBean;
            }

            public void setStewardRemindBean(StewardRemindBean stewardRemindBean) {
                this.stewardRemindBean = stewardRemindBean;
            }

            public String getTempletId() {
                return templetId;
            }

            public void setTempletId(String templetId) {
                this.templetId = templetId;
            }

            public String getTempletVerson() {
                return templetVerson;
            }

            public void setTempletVerson(String templetVerson) {
                this.templetVerson = templetVerson;
            }

            public String getTempletCode() {
                return templetCode;
            }

            public void setTempletCode(String templetCode) {
                this.templetCode = templetCode;
            }

            public TagShortcutTempletBean getTagShortcutTemplet() {
                return tagShortcutTemplet;
            }

            public void setTagShortcutTemplet(TagShortcutTempletBean tagShortcutTemplet) {
                this.tagShortcutTemplet = tagShortcutTemplet;
            }

            public TagShortcutTempletBean getTagShortcutTemplet2() {
                return tagShortcutTemplet2;
            }

            public void setTagShortcutTemplet2(TagShortcutTempletBean tagShortcutTemplet2) {
                this.tagShortcutTemplet2 = tagShortcutTemplet2;
            }

            public BigSmallTempletBean getBigSmallTemplet() {
                return bigSmallTemplet;
            }

            public void setBigSmallTemplet(BigSmallTempletBean bigSmallTemplet) {
                this.bigSmallTemplet = bigSmallTemplet;
            }

            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }

            public ImgTxtTempletBean getImgTxtTemplet() {
                return imgTxtTemplet;
            }

            public void setImgTxtTemplet(ImgTxtTempletBean imgTxtTemplet) {
                this.imgTxtTemplet = imgTxtTemplet;
            }

            public String getScheme() {
                return scheme;
            }

            public void setScheme(String scheme) {
                this.scheme = scheme;
            }

            public String getPromsUrl() {
                return promsUrl;
            }

            public void setPromsUrl(String promsUrl) {
                this.promsUrl = promsUrl;
            }

            public String getTempletPromo() {
                return templetPromo;
            }

            public void setTempletPromo(String templetPromo) {
                this.templetPromo = templetPromo;
            }

            public List<FocusPhotoListTempletBean> getFocusPhotoListTemplet() {
                return focusPhotoListTemplet;
            }

            public void setFocusPhotoListTemplet(List<FocusPhotoListTempletBean> focusPhotoListTemplet) {
                this.focusPhotoListTemplet = focusPhotoListTemplet;
            }

            public List<DailyPhotosTemplet> getDailyPhotosTemplet() {
                return dailyPhotosTemplet;
            }

            public void setDailyPhotosTemplet(List<DailyPhotosTemplet> dailyPhotosTemplet) {
                this.dailyPhotosTemplet = dailyPhotosTemplet;
            }

            /**
             * Holds three image lists, bigImgList, imgList and smallImgList, plus int layout
             * settings. The lists are independent of each other, and any of them may be null while
             * the others are filled.
             */
            public static class BigSmallTempletBean {

                /**
                 * templateType, templateMargin, templatePadding and borderDisplay are raw ints
                 * with no units or named values defined here. Each reads 0 when unset.
                 */
                private int templateType;

                private int templateMargin;

                private int templatePadding;

                private int borderDisplay;

                /**
                 * Stored on its own and never computed from the lists. For example, with 2 items
                 * in bigImgList and 3 in smallImgList, imgNum still reads whatever was set,
                 * perhaps 0, so count the lists for the real number.
                 */
                private int imgNum;

                /**
                 * Stored only. This class never sorts by it or by the seq fields of its list
                 * items.
                 */
                private int seqType;

                private List<BigImgListBean> bigImgList;

                private List<ImgListBean> imgList;

                private List<SmallImgListBean> smallImgList;

                public int getTemplateType() {
                    return templateType;
                }

                public void setTemplateType(int templateType) {
                    this.templateType = templateType;
                }

                public int getTemplateMargin() {
                    return templateMargin;
                }

                public void setTemplateMargin(int templateMargin) {
                    this.templateMargin = templateMargin;
                }

                public int getTemplatePadding() {
                    return templatePadding;
                }

                public void setTemplatePadding(int templatePadding) {
                    this.templatePadding = templatePadding;
                }

                public int getBorderDisplay() {
                    return borderDisplay;
                }

                public void setBorderDisplay(int borderDisplay) {
                    this.borderDisplay = borderDisplay;
                }

                public int getImgNum() {
                    return imgNum;
                }

                public void setImgNum(int imgNum) {
                    this.imgNum = imgNum;
                }

                public int getSeqType() {
                    return seqType;
                }

                public void setSeqType(int seqType) {
                    this.seqType = seqType;
                }

                /**
                 * Like every list getter here, it returns the stored instance, so edits through it
                 * change this bean.
                 */
                public List<BigImgListBean> getBigImgList() {
                    return bigImgList;
                }

                public void setBigImgList(List<BigImgListBean> bigImgList) {
                    this.bigImgList = bigImgList;
                }

                public List<ImgListBean> getImgList() {
                    return imgList;
                }

                public void setImgList(List<ImgListBean> imgList) {
                    this.imgList = imgList;
                }

                public List<SmallImgListBean> getSmallImgList() {
                    return smallImgList;
                }

                public void setSmallImgList(List<SmallImgListBean> smallImgList) {
                    this.smallImgList = smallImgList;
                }

                /**
                 * BigImgListBean, ImgListBean and SmallImgListBean have identical fields (seq,
                 * imageUrl, scheme, promsType, promsUrl) but are separate types. An element of one
                 * cannot go into another's list without copying the fields across.
                 */
                public static class BigImgListBean {

                    /**
                     * Only a stored int. List order is not tied to it, so an element with seq 2
                     * may sit at index 0.
                     */
                    private int seq;

                    private String imageUrl;

                    private String scheme;

                    /**
                     * promsType is an int and promsUrl a String, and this holder does not check
                     * that the two agree.
                     */
                    private int promsType;

                    private String promsUrl;

                    public int getSeq() {
                        return seq;
                    }

                    public void setSeq(int seq) {
                        this.seq = seq;
                    }

                    public String getImageUrl() {
                        return imageUrl;
                    }

                    public void setImageUrl(String imageUrl) {
                        this.imageUrl = imageUrl;
                    }

                    public String getScheme() {
                        return scheme;
                    }

                    public void setScheme(String scheme) {
                        this.scheme = scheme;
                    }

                    public int getPromsType() {
                        return promsType;
                    }

                    public void setPromsType(int promsType) {
                        this.promsType = promsType;
                    }

                    public String getPromsUrl() {
                        return promsUrl;
                    }

                    public void setPromsUrl(String promsUrl) {
                        this.promsUrl = promsUrl;
                    }
                }

                /**
                 * Same shape as BigImgListBean. A change to one of the three image types is not
                 * carried over to the others.
                 */
                public static class ImgListBean {

                    private int seq;

                    private String imageUrl;

                    private String scheme;

                    private int promsType;

                    private String promsUrl;

                    public int getSeq() {
                        return seq;
                    }

                    public void setSeq(int seq) {
                        this.seq = seq;
                    }

                    public String getImageUrl() {
                        return imageUrl;
                    }

                    public void setImageUrl(String imageUrl) {
                        this.imageUrl = imageUrl;
                    }

                    public String getScheme() {
                        return scheme;
                    }

                    public void setScheme(String scheme) {
                        this.scheme = scheme;
                    }

                    public int getPromsType() {
                        return promsType;
                    }

                    public void setPromsType(int promsType) {
                        this.promsType = promsType;
                    }

                    public String getPromsUrl() {
                        return promsUrl;
                    }

                    public void setPromsUrl(String promsUrl) {
                        this.promsUrl = promsUrl;
                    }
                }

                /**
                 * The third copy of the same five fields, used only as the element type of
                 * smallImgList.
                 */
                public static class SmallImgListBean {

                    private int seq;

                    private String imageUrl;

                    private String scheme;

                    private int promsType;

                    private String promsUrl;

                    public int getSeq() {
                        return seq;
                    }

                    public void setSeq(int seq) {
                        this.seq = seq;
                    }

                    public String getImageUrl() {
                        return imageUrl;
                    }

                    public void setImageUrl(String imageUrl) {
                        this.imageUrl = imageUrl;
                    }

                    public String getScheme() {
                        return scheme;
                    }

                    public void setScheme(String scheme) {
                        this.scheme = scheme;
                    }

                    public int getPromsType() {
                        return promsType;
                    }

                    public void setPromsType(int promsType) {
                        this.promsType = promsType;
                    }

                    public String getPromsUrl() {
                        return promsUrl;
                    }

                    public void setPromsUrl(String promsUrl) {
                        this.promsUrl = promsUrl;
                    }
                }
            }

            /**
             * Image-and-text layout. It shares templateType, templateMargin, templatePadding and
             * borderDisplay with BigSmallTempletBean by name, but the two classes have no common
             * supertype, so code handling both reads each one separately.
             */
            public static class ImgTxtTempletBean {

                private int templateType;

                /**
                 * displayType and imgScale are Strings, unlike the int layout fields beside them,
                 * so a scale given as text must be parsed before use.
                 */
                private String displayType;

                private String imgScale;

                private int templateMargin;

                private int templatePadding;

                private int borderDisplay;

                private List<ImgTxtListBean> imgTxtList;

                public int getTemplateType() {
                    return templateType;
                }

                public void setTemplateType(int templateType) {
                    this.templateType = templateType;
                }

                public String getDisplayType() {
                    return displayType;
                }

                public void setDisplayType(String displayType) {
                    this.displayType = displayType;
                }

                public String getImgScale() {
                    return imgScale;
                }

                public void setImgScale(String imgScale) {
                    this.imgScale = imgScale;
                }

                public int getTemplateMargin() {
                    return templateMargin;
                }

                public void setTemplateMargin(int templateMargin) {
                    this.templateMargin = templateMargin;
                }

                public int getTemplatePadding() {
                    return templatePadding;
                }

                public void setTemplatePadding(int templatePadding) {
                    this.templatePadding = templatePadding;
                }

                public int getBorderDisplay() {
                    return borderDisplay;
                }

                public void setBorderDisplay(int borderDisplay) {
                    this.borderDisplay = borderDisplay;
                }

                public List<ImgTxtListBean> getImgTxtList() {
                    return imgTxtList;
                }

                public void setImgTxtList(List<ImgTxtListBean> imgTxtList) {
                    this.imgTxtList = imgTxtList;
                }

                /**
                 * Each element pairs an image with a title and a link. With no seq field, list
                 * position is the only ordering.
                 */
                public static class ImgTxtListBean {

                    private String imageUrl;

                    /**
                     * The only link field in this class. There is no scheme or promsUrl here,
                     * unlike the other image beans.
                     */
                    private String imageLink;

                    /**
                     * An ordinary String field that merely contains the keyword in its name. It is
                     * not declared volatile, so it carries no memory-visibility guarantee.
                     */
                    private String volatile1;

                    private String txtTitle;

                    public String getImageUrl() {
                        return imageUrl;
                    }

                    public void setImageUrl(String imageUrl) {
                        this.imageUrl = imageUrl;
                    }

                    public String getImageLink() {
                        return imageLink;
                    }

                    public void setImageLink(String imageLink) {
                        this.imageLink = imageLink;
                    }

                    public String getVolatile1() {
                        return volatile1;
                    }

                    public void setVolatile1(String volatile1) {
                        this.volatile1 = volatile1;
                    }

                    public String getTxtTitle() {
                        return txtTitle;
                    }

                    public void setTxtTitle(String txtTitle) {
                        this.txtTitle = txtTitle;
                    }
                }
            }

            /**
             * A shortcut group: an int platformType and an ordered list of shortcuts. The same
             * class backs both tagShortcutTemplet and tagShortcutTemplet2.
             */
            public static class TagShortcutTempletBean {

                /**
                 * A raw int that reads 0 when unset. No values for it are defined here.
                 */
                private int platformType;

                private List<ShortcutListBean> shortcutList;

                public int getPlatformType() {
                    return platformType;
                }

                public void setPlatformType(int platformType) {
                    this.platformType = platformType;
                }

                public List<ShortcutListBean> getShortcutList() {
                    return shortcutList;
                }

                public void setShortcutList(List<ShortcutListBean> shortcutList) {
                    this.shortcutList = shortcutList;
                }

                /**
                 * One shortcut, in which every field is a String that may be null. menuLink and
                 * scheme are both kept, and this class does not pick one over the other.
                 */
                public static class ShortcutListBean {

                    private String pattern;

                    private String menuCode;

                    private String menuImg;

                    private String menuLink;

                    private String scheme;

                    private String menuName;

                    /**
                     * Also present on FocusPhotoListTempletBean. The two are separate fields with
                     * no link between them.
                     */
                    private String plugId;

                    public String getMenuImg() {
                        return menuImg;
                    }

                    public void setMenuImg(String menuImg) {
                        this.menuImg = menuImg;
                    }

                    public String getScheme() {
                        return scheme;
                    }

                    public void setScheme(String scheme) {
                        this.scheme = scheme;
                    }

                    public String getMenuLink() {
                        return menuLink;
                    }

                    public void setMenuLink(String menuLink) {
                        this.menuLink = menuLink;
                    }

                    public String getMenuCode() {
                        return menuCode;
                    }

                    public void setMenuCode(String menuCode) {
                        this.menuCode = menuCode;
                    }

                    public String getPattern() {
                        return pattern;
                    }

                    public void setPattern(String pattern) {
                        this.pattern = pattern;
                    }

                    public String getMenuName() {
                        return menuName;
                    }

                    public void setMenuName(String menuName) {
                        this.menuName = menuName;
                    }

                    public String getPlugId() {
                        return plugId;
                    }

                    public void setPlugId(String plugId) {
                        this.plugId = plugId;
                    }
                }
            }


            /**
             * A focus item with an image, two link targets, a seq, a promsType and a start and end
             * date. The dates are Strings, and nothing here checks that startDate comes before
             * endDate or filters items by them.
             */
            public static class FocusPhotoListTempletBean {

                private String imageUrl;

                private String scheme;

                private String promsUrl;

                private String endDate;

                /**
                 * Stored as set. The list holding these items is not reordered by it.
                 */
                private int seq;

                private int promsType;

                private String startDate;

                private String plugId;

                public String getScheme() {
                    return scheme;
                }

                public void setScheme(String scheme) {
                    this.scheme = scheme;
                }

                public String getEndDate() {
                    return endDate;
                }

                public void setEndDate(String endDate) {
                    this.endDate = endDate;
                }

                public String getPromsUrl() {
                    return promsUrl;
                }

                public void setPromsUrl(String promsUrl) {
                    this.promsUrl = promsUrl;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public int getPromsType() {
                    return promsType;
                }

                public void setPromsType(int promsType) {
                    this.promsType = promsType;
                }

                public int getSeq() {
                    return seq;
                }

                public void setSeq(int seq) {
                    this.seq = seq;
                }

                public String getStartDate() {
                    return startDate;
                }

                public void setStartDate(String startDate) {
                    this.startDate = startDate;
                }

                public String getPlugId() {
                    return plugId;
                }

                public void setPlugId(String plugId) {
                    this.plugId = plugId;
                }
            }

            /**
             * Shaped like a focus item but with image dimensions instead of plugId. Every field is
             * independent and unchecked.
             */
            public static class DailyPhotosTemplet {

                private int seq;

                private String imageUrl;

                private String promsUrl;

                private String scheme;

                /**
                 * endDate and startDate are plain text with no ordering check between them.
                 */
                private String endDate;

                private int promsType;

                private String startDate;

                /**
                 * imgWidth and imgHeight are Strings, so a size such as 750 by 300 arrives as text
                 * and must be parsed before computing a ratio like 2.5. Integer.parseInt throws on
                 * null or non-numeric text.
                 */
                private String imgWidth;

                private String imgHeight;

                public String getEndDate() {
                    return endDate;
                }

                public void setEndDate(String endDate) {
                    this.endDate = endDate;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public String getImgHeight() {
                    return imgHeight;
                }

                public void setImgHeight(String imgHeight) {
                    this.imgHeight = imgHeight;
                }

                public String getImgWidth() {
                    return imgWidth;
                }

                public void setImgWidth(String imgWidth) {
                    this.imgWidth = imgWidth;
                }

                public int getPromsType() {
                    return promsType;
                }

                public void setPromsType(int promsType) {
                    this.promsType = promsType;
                }

                public String getPromsUrl() {
                    return promsUrl;
                }

                public void setPromsUrl(String promsUrl) {
                    this.promsUrl = promsUrl;
                }

                public String getScheme() {
                    return scheme;
                }

                public void setScheme(String scheme) {
                    this.scheme = scheme;
                }

                public int getSeq() {
                    return seq;
                }

                public void setSeq(int seq) {
                    this.seq = seq;
                }

                public String getStartDate() {
                    return startDate;
                }

                public void setStartDate(String startDate) {
                    this.startDate = startDate;
                }
            }
        }
    }
}
