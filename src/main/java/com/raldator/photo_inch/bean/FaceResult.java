/*
 * Gson target for the face detection response that PhotoInchActivity posts. Gson matches JSON keys
 * to these snake_case field names, so renaming a field silently stops it from being filled. The
 * activity reads only error_code and then, when that is 0, result.face_num. Any key missing from
 * the response leaves its field at the Java default: 0 for numbers and null for objects and
 * strings.
 */
package com.raldator.photo_inch.bean;

import java.util.List;

public class FaceResult {

    /**
     * Nested detection payload. It stays null when the response has no "result" key, so callers
     * check error_code before reading it.
     */
    public ResultBean result;
    /**
     * Kept as long so that identifiers beyond the int range still parse. A number too large for an
     * int field makes Gson throw instead.
     */
    public long log_id;
    public int timestamp;
    public int cached;
    /**
     * PhotoInchActivity treats 0 as success and shows its failure dialog with kind 0 for any other
     * value. A missing key also reads as 0.
     */
    public int error_code;
    /**
     * Only stored here. The activity does not show it.
     */
    public String error_msg;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public long getLog_id() {
        return log_id;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getCached() {
        return cached;
    }

    public void setCached(int cached) {
        this.cached = cached;
    }

    /**
     * Holds the face count and the per-face list.
     */
    public static class ResultBean {

        /**
         * PhotoInchActivity continues to cropping only when this is exactly 1. Both 0 and 2 or
         * more lead to the same failure dialog.
         */
        public int face_num;
        /**
         * Per-face details. Nothing in the activity reads them, so their contents do not affect
         * the flow.
         */
        public List<FaceListBean> face_list;

        public int getFace_num() {
            return face_num;
        }

        public void setFace_num(int face_num) {
            this.face_num = face_num;
        }

        public List<FaceListBean> getFace_list() {
            return face_list;
        }

        public void setFace_list(List<FaceListBean> face_list) {
            this.face_list = face_list;
        }

        /**
         * Data for one detected face. The request asks for the faceshape and facetype fields,
         * which fill face_shape and face_type here.
         */
        public static class FaceListBean {

            public LocationBean location;
            public String face_token;
            public AngleBean angle;
            public FaceTypeBean face_type;
            public FaceShapeBean face_shape;

            public LocationBean getLocation() {
                return location;
            }

            public void setLocation(LocationBean location) {
                this.location = location;
            }

            public String getFace_token() {
                return face_token;
            }

            public void setFace_token(String face_token) {
                this.face_token = face_token;
            }

            public AngleBean getAngle() {
                return angle;
            }

            public void setAngle(AngleBean angle) {
                this.angle = angle;
            }

            public FaceTypeBean getFace_type() {
                return face_type;
            }

            public void setFace_type(FaceTypeBean face_type) {
                this.face_type = face_type;
            }

            public FaceShapeBean getFace_shape() {
                return face_shape;
            }

            public void setFace_shape(FaceShapeBean face_shape) {
                this.face_shape = face_shape;
            }

            /**
             * Face box as parsed from the response. Top and left are doubles, while width, height
             * and rotation are ints, so a fractional width or height in the JSON fails to parse.
             */
            public static class LocationBean {

                public double top;
                public double left;
                public int rotation;
                public int width;
                public int height;

                public double getTop() {
                    return top;
                }

                public void setTop(double top) {
                    this.top = top;
                }

                public double getLeft() {
                    return left;
                }

                public void setLeft(double left) {
                    this.left = left;
                }

                public int getRotation() {
                    return rotation;
                }

                public void setRotation(int rotation) {
                    this.rotation = rotation;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }
            }

            /**
             * Three head-rotation values kept exactly as parsed, with no range check.
             */
            public static class AngleBean {

                public double yaw;
                public double pitch;
                public double roll;

                public double getYaw() {
                    return yaw;
                }

                public void setYaw(double yaw) {
                    this.yaw = yaw;
                }

                public double getPitch() {
                    return pitch;
                }

                public void setPitch(double pitch) {
                    this.pitch = pitch;
                }

                public double getRoll() {
                    return roll;
                }

                public void setRoll(double roll) {
                    this.roll = roll;
                }
            }

            /**
             * A type label with its probability, filled from the facetype field that the request
             * asks for.
             */
            public static class FaceTypeBean {

                public double probability;
                public String type;

                public double getProbability() {
                    return probability;
                }

                public void setProbability(double probability) {
                    this.probability = probability;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }

            /**
             * Same structure as FaceTypeBean, filled from the faceshape field that the request
             * asks for.
             */
            public static class FaceShapeBean {

                public double probability;
                public String type;

                public double getProbability() {
                    return probability;
                }

                public void setProbability(double probability) {
                    this.probability = probability;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }
        }
    }
}
