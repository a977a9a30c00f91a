package cn.velvinor.service.pushmgr;

public interface ResultCallback {

    /**
     *
     * @param ifSuccess {0:false , 1:true}
     */
    public void result(int ifSuccess);
}
