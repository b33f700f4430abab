/*
 * Lists the video consultation order states and converts between each constant and its integer
 * code. getId gives a constant's code, and getVideoConsultOrderState maps a code back to its
 * constant. Each constant overrides the abstract getId with a fixed value from -1 to 5.
 */
package com.talvetor.guahao.videoconsult;

public enum VideoConsultOrderState {
	/**
     * 错误
     */
    UNKNOW {
        @Override
        public int getId() {
            return -1;
        }
    },
    /**
     * 待专家审核
     */
    PENDING_REVIEW{
        @Override
        public int getId() {
            return 0;
        }
    },
    /**等待视频 */
    WAITTING {
    	@Override
    	public int getId() {
    		return 1;
    	}
    },
    /**进行视频*/
    ONVIDEO {
    	@Override
    	public int getId() {
    		return 2;
    	}
    },    
    /**审核未通过*/
    ONFAIL {
    	@Override
    	public int getId() {
    		return 3;
    	}
    },    
    /**取消预约 */
    CANCEL {
    	@Override
    	public int getId() {
    		return 4;
    	}
    },
    /**完成 */
    ONFINISH {
    	@Override
    	public int getId() {
    		return 5;
    	}
    },
    ;
	
	/**
	 * Inverse of getId for codes 0–5. Any other int, including -1, falls to default and returns
	 * UNKNOW, so the result is never null. Adding a state needs both a new getId override and a
	 * new case here.
	 */
	public static VideoConsultOrderState getVideoConsultOrderState(int id) {
        VideoConsultOrderState state = null;
        switch (id) {
        	case 0:
        		state = PENDING_REVIEW;
        		break;
            case 1:
            	state = WAITTING;
                break;
            case 2:
            	state = ONVIDEO;
                break;
            case 3:
            	state = ONFAIL;
                break;
            case 4:
            	state = CANCEL;
                break;
            case 5:
            	state = ONFINISH;
                break;
            default:
            	state = UNKNOW;
        }
        return state;
    }

	public abstract int getId();
	
}
