/*
 * Holds a decoded advert page as a tree of plain beans. The outer object carries three status
 * flags, a long tsrp and one BodyBean. The body carries a PageInfoBean and a list of
 * TempletListBean, and each entry may carry one FloorPhotoTempletBean with its own list of
 * ImgListBean. Every method only stores or returns its field, with no checks and no copying.
 * Walking down the tree therefore needs a null check at each level, since object and list fields
 * stay null until set while int and long fields start at 0. Unlike the area and remind responses
 * here, it extends no base class.
 */
package com.cyroza.gj.business.home.bean;

import java.util.List;

public class MineAdvertDataResponse {

    /**
     * The three outer flags are typed Object, so they accept any value and a reader must test the
     * runtime type before comparing. The body repeats the same three names typed as String, so the
     * two levels can hold differently typed values under one name.
     */
    private Object isActivated;
    private Object isSessionExpired;
    private Object isSuccess;
    /**
     * Primitive long: an unset tsrp reads as 0, not null, so a missing value cannot be told apart
     * from a real zero.
     */
    private long tsrp;

    /**
     * Null until setBody is called. getBody hands back the same BodyBean instance, so changes made
     * through it show in this response.
     */
    private BodyBean body;


    public Object getIsActivated() {
        return isActivated;
    }

    public void setIsActivated(Object isActivated) {
        this.isActivated = isActivated;
    }

    public Object getIsSessionExpired() {
        return isSessionExpired;
    }

    public void setIsSessionExpired(Object isSessionExpired) {
        this.isSessionExpired = isSessionExpired;
    }

    public Object getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(Object isSuccess) {
        this.isSuccess = isSuccess;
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

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {

        private PageInfoBean pageInfo;
        /**
         * serverTime is kept as text; nothing here parses it into a number or date.
         */
        private String serverTime;
        private String isActivated;
        private String isSessionExpired;
        private String successMessage;
        private String isSuccess;
        /**
         * The list is stored and returned by reference with no copy, so adding or removing items
         * through getTempletList changes this body's list. It stays null until set, and an empty
         * list is kept as given.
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

        public List<TempletListBean> getTempletList() {
            return templetList;
        }

        public void setTempletList(List<TempletListBean> templetList) {
            this.templetList = templetList;
        }

        /**
         * Page-level settings as assigned. The int fields cache_time and businessType default to 0
         * when unset, and every String field defaults to null.
         */
        public static class PageInfoBean {
            /**
             * The underscore in cache_time carries through to the accessor names getCache_time and
             * setCache_time, so code that binds by accessor name must use that exact form.
             */
            private int cache_time;
            private String promoName;
            /**
             * publishDate is a String, so any date format it holds is neither checked nor
             * converted here.
             */
            private String publishDate;
            private String sharePromo;
            private String pageUrl;
            private String shareUrl;
            private int businessType;
            private String keyProms;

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
        }

        /**
         * One entry of templetList: three String identifiers plus an optional
         * FloorPhotoTempletBean that is null until set.
         */
        public static class TempletListBean {

            private FloorPhotoTempletBean floorPhotoTemplet;
            private String templetId;
            /**
             * The name templetVerson is used identically in the field, getter and setter, so
             * anything matching on these names must use the same spelling.
             */
            private String templetVerson;
            private String templetCode;

            public FloorPhotoTempletBean getFloorPhotoTemplet() {
                return floorPhotoTemplet;
            }

            public void setFloorPhotoTemplet(FloorPhotoTempletBean floorPhotoTemplet) {
                this.floorPhotoTemplet = floorPhotoTemplet;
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

            /**
             * Layout values for a block of images. Six fields are ints that default to 0, and
             * imgScale is a String, so any ratio it holds stays unparsed here.
             */
            public static class FloorPhotoTempletBean {
                private int templateType;
                private String imgScale;
                private int templateMargin;
                private int rowNum;
                private int templatePadding;
                private int imgRowNum;
                /**
                 * borderDisplay is an int rather than a boolean, so any int can be stored; nothing
                 * here limits it to two states.
                 */
                private int borderDisplay;

                /**
                 * Held and returned by reference, like templetList, and null until setImgList is
                 * called.
                 */
                private List<ImgListBean> imgList;

                public int getTemplateType() {
                    return templateType;
                }

                public void setTemplateType(int templateType) {
                    this.templateType = templateType;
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

                public int getRowNum() {
                    return rowNum;
                }

                public void setRowNum(int rowNum) {
                    this.rowNum = rowNum;
                }

                public int getTemplatePadding() {
                    return templatePadding;
                }

                public void setTemplatePadding(int templatePadding) {
                    this.templatePadding = templatePadding;
                }

                public int getImgRowNum() {
                    return imgRowNum;
                }

                public void setImgRowNum(int imgRowNum) {
                    this.imgRowNum = imgRowNum;
                }

                public int getBorderDisplay() {
                    return borderDisplay;
                }

                public void setBorderDisplay(int borderDisplay) {
                    this.borderDisplay = borderDisplay;
                }

                public List<ImgListBean> getImgList() {
                    return imgList;
                }

                public void setImgList(List<ImgListBean> imgList) {
                    this.imgList = imgList;
                }

                /**
                 * One image entry. imgList keeps the order in which it was set, and nothing here
                 * sorts the entries by seq.
                 */
                public static class ImgListBean {
                    private String scheme;
                    private String promsUrl;
                    private String imageUrl;
                    /**
                     * promsType and seq are primitive ints, so both read as 0 when never assigned.
                     */
                    private int promsType;
                    private int seq;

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
                }
            }
        }
    }
}
