/*
 * Models one news item in full: its text fields, a list of slider images and a CommentBean that
 * holds the comment thread's paging link. CommentBean.DataBean is one comment with its author in
 * UserBean. Unlike the read-only news fields, comments and users also have full constructors, so a
 * comment can be built in code as well as filled from a reply.
 */
package com.NorlaVo.Masane3Online.Model;

import java.util.List;

// A news page (news-info `data.news`); the comment rows are parsed separately.
public class NewsDetailFactoryModel {

    private String title;
    private String body;
    private String company_name;
    private String link;
    private String share_url;
    private long created_at;
    /**
     * Nothing in the class creates this list, so expect null when the reply did not fill it.
     */
    private List<SliderBean> slider;
    private CommentBean comment;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getLink() {
        return link;
    }

    public String getShare_url() {
        return share_url;
    }

    public long getCreated_at() {
        return created_at;
    }

    public List<SliderBean> getSlider() {
        return slider;
    }

    public CommentBean getComment() {
        return comment;
    }

    public static class SliderBean {

        private String image;

        public String getImage() {
            return image;
        }
    }

    public static class CommentBean {

        /**
         * Paging link for the comments, separate from the news item itself.
         */
        private String next_page_url;

        public String getNext_page_url() {
            return next_page_url;
        }

        public static class DataBean {

            private int id;
            private String comment;
            private long created_at;
            private UserBean user;

            /**
             * Leaves every field at its default (0, null, 0, null) for a parser to fill.
             */
            public DataBean() {
            }

            /**
             * Builds a comment in code without parsing a reply; id is stored here but has no
             * getter.
             */
            public DataBean(int id, String comment, long created_at, UserBean user) {
                this.id = id;
                this.comment = comment;
                this.created_at = created_at;
                this.user = user;
            }

            public String getComment() {
                return comment;
            }

            public long getCreated_at() {
                return created_at;
            }

            public UserBean getUser() {
                return user;
            }

            public static class UserBean {

                private String name;
                private String image;

                /**
                 * Leaves name and image null for a parser to fill.
                 */
                public UserBean() {
                }

                /**
                 * Lets a comment author be built in code next to the four-argument DataBean
                 * constructor.
                 */
                public UserBean(String name, String image) {
                    this.name = name;
                    this.image = image;
                }

                public String getName() {
                    return name;
                }

                public String getImage() {
                    return image;
                }
            }
        }
    }
}
