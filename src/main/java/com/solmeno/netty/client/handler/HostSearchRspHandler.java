/*
 * Handles UDP replies to LAN host search, network-config binding and host renaming. Each datagram
 * is decoded by this handler's own FrameDecoder, and undecodable data is dropped. Search replies
 * build or update a HostBox keyed by the hash of its cloud service id, or of its IP, and drop
 * hosts whose version stamp fails the check. Depending on the SDK mode, a found host is either
 * logged into at once or reported to the search listener, after which the UDP client is closed.
 * Bind replies report the host to the easy-link listener, and rename replies simply close the
 * client; both listeners may be null.
 */
package com.solmeno.netty.client.handler;

import android.text.TextUtils;

import com.solmeno.data.Constants;
import com.solmeno.data.HostBox;
import com.solmeno.data.User;
import com.solmeno.data.center.DataCenter;
import com.solmeno.data.frame.Frame;
import com.solmeno.data.frame.codec.FrameDecoder;
import com.solmeno.it2.cloud.ds.DsCloudDataManager;
import com.solmeno.it2.sdk.ErrorCode;
import com.solmeno.it2.sdk.SDKConfig;
import com.solmeno.it2.smartconfig.EasyLinkResultListner;
import com.solmeno.it2.utils.IT2SdkUtils;
import com.solmeno.netty.client.ClientManager;
import com.solmeno.netty.client.UdpClient;
import com.noveogroup.android.log.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

public class HostSearchRspHandler extends SimpleChannelInboundHandler<DatagramPacket> {

    /**
     * Callback for search results; the OK code is passed with the found HostBox.
     */
    public interface LanHostBoxSearchResult {
        public static final int RESULT_LANHOSTSEARCH_TIMEOUT = -1;
        public static final int RESULT_LANHOSTSEARCH_OK = 0;

        public void hostBoxSearchResult(int retCode, HostBox hostbox);
    }

    private UdpClient udpClient;
    private LanHostBoxSearchResult lanHostBoxSearchListner;
    private EasyLinkResultListner easyLinkResultListnener;
    private FrameDecoder decoder;

    public HostSearchRspHandler(UdpClient udpClient) {
        // The decoder is owned by this handler and is called directly on each datagram's content
        // instead of sitting in the pipeline.
        decoder = new FrameDecoder(Frame.IT_DEFAULT_ORDER, SDKConfig.MAX_FRAME_LENGTH, 3, 2, 0, 0, true, 0);
        this.udpClient = udpClient;
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {

        super.exceptionCaught(ctx, cause);
    }

    public void setEasyLinkConfigResultListnener(EasyLinkResultListner easyLinkResultListnener) {
        this.easyLinkResultListnener = easyLinkResultListnener;
    }

    public void setLanHostBoxSearchListner(LanHostBoxSearchResult lanHostBoxSearchListner) {
        this.lanHostBoxSearchListner = lanHostBoxSearchListner;
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
    }

    @Override
    protected void messageReceived(ChannelHandlerContext ctx, DatagramPacket msg) throws Exception {

        // A null result means the datagram held no complete frame, so it is ignored and the client
        // keeps listening.
        Frame frame = (Frame) decoder.decode(msg.content());
        if (frame == null) {
            return;
        }
        switch (frame.getKey()) {
            case SEARCH_HOST_RSP: {

                String hostName = "";
                String hostVersion = "";
                // This empty box is used only when the reply has no cloud service id; otherwise it
                // is replaced by the stored or new box below.
                HostBox hostBox = new HostBox();
                // The sender's address is the default IP; a HOST_IP field later overrides it.
                String ipAddr = msg.sender().getAddress().getHostAddress();
                if (frame.hasDataField(Constants.DataKey.HOST_CLOUD_SERVICE_ID)) {
                    String hostCloudServiceId = (String) frame.removeDataFiled(Constants.DataKey.HOST_CLOUD_SERVICE_ID).getData();
                    // The host id is the String hashCode of the cloud service id widened to long,
                    // so repeated replies from one host update the same DataCenter entry.
                    hostBox = DataCenter.getHostBox(hostCloudServiceId.hashCode());
                    if (hostBox == null) {
                        hostBox = new HostBox();
                    }
                    hostBox.setHostId(hostCloudServiceId.hashCode());
                    hostBox.setHostCloudServiceId(hostCloudServiceId);
                    hostBox.setMac(hostCloudServiceId);
                    hostBox.setIpAddr(ipAddr);
                     // The box is marked LAN-only when DsCloudDataManager does not report the host
                     // id as bound.
                     hostBox.setLan(!DsCloudDataManager.isBind(hostBox.getHostId()));
                }
                if (frame.hasDataField(Constants.DataKey.HOST_NAME)) {
                    hostName = (String) frame.removeDataFiled(Constants.DataKey.HOST_NAME).getData();
                    hostBox.setName(hostName);
                }
                if (frame.hasDataField(Constants.DataKey.HOST_VERSION)) {
                    hostVersion = (String) frame.removeDataFiled(Constants.DataKey.HOST_VERSION).getData();
                    // A host failing the version-stamp check is dropped entirely: nothing is
                    // stored, no callback fires and the UDP client stays open.
                    if (!IT2SdkUtils.checkHostBoxVersionStamp(hostVersion)) {
                        // 旧版本主机，直接跳出
                        return;
                    }
                    hostBox.setHostVersion(hostVersion);
                    // The latest version is set to the same reported version.
                    hostBox.setHostLatestVersion(hostVersion);
                }
                if (frame.hasDataField(Constants.DataKey.HOST_PORT)) {
                    int port = ((Number) frame.removeDataFiled(Constants.DataKey.HOST_PORT).getData()).intValue();
                    hostBox.setTcpServicePort(port);
                }
                if (frame.hasDataField(Constants.DataKey.HOST_IP)) {
                    ipAddr = (String) frame.removeDataFiled(Constants.DataKey.HOST_IP).getData();
                    hostBox.setIpAddr(ipAddr);
                    // Fallback id when no cloud service id set one: the hash of the IP string.
                    if (hostBox.getHostId() == 0) {
                        hostBox.setHostId(ipAddr.hashCode());
                    }
                }
                Log.d("局域网主机:name=%s,version=%s", hostName, hostVersion);
                // A host is kept only with a non-empty IP and a positive TCP port; an incomplete
                // reply is discarded and the search continues.
                if (!TextUtils.isEmpty(hostBox.getIpAddr()) && hostBox.getTcpServicePort() > 0) {
                    // 单品SDK发现主机后，立即登录
                    if (SDKConfig.IS_AIRER_DEVICE_SDK) {
                        // Demo control mode logs in with a fixed demo account; otherwise the cloud
                        // user must be a DS cloud user with fetched info, and the host must be
                        // bound.
                        if (SDKConfig.DEMO_MODE && SDKConfig.DEMO_CONTROL_MODE) {
                            // 在demo模式下，直接使用demo账户登录单品主机
                            if (!ClientManager.isActive(hostBox.getHostId())) {
                                ClientManager.getSharedInstance().loginItHost(hostBox, "demo", "130130");
                                Log.w("当前处于DEMO_CONTROL_MODE模式，发现单品主机，直接链接");
                            }
                        } else {
                            // 获取当前等登录的用户信息
                            DsCloudDataManager cloudDataManager = DsCloudDataManager.getSharedInstance();
                            if (cloudDataManager != null) {
                                User loginedUser = cloudDataManager.getCurrentLoginedUser();
                                if (loginedUser != null && loginedUser.isDsCloudUser() && loginedUser.isUserInfoFetched() && DsCloudDataManager.isBind(hostBox)) {
                                    if (!ClientManager.isActive(hostBox.getHostId())) {
                                        ClientManager.getSharedInstance().loginItHost(hostBox, loginedUser.getName(), loginedUser.getPassswd());
                                    }
                                }
                            }
                        }
                    }

                    // The host box is stored in DataCenter in both SDK modes.
                    DataCenter.putHostBox(hostBox);
                    // 局域网搜索结果回调
                    if (!SDKConfig.IS_AIRER_DEVICE_SDK) {
                        if (lanHostBoxSearchListner != null)
                            lanHostBoxSearchListner.hostBoxSearchResult(LanHostBoxSearchResult.RESULT_LANHOSTSEARCH_OK, hostBox);
                        ctx.close();// 关闭搜索主机的udpclientt客户端
                        // 清除资源
                        destroyedUdpClient();
                    }
                }

                break;
            }
            case HOST_BIND_RSP:// 配网绑定结果
                String hostVersion = "";
                String ipAddr = msg.sender().getAddress().getHostAddress();
                boolean isCurrentVersionHostBox = false;
                if (frame.hasDataField(Constants.DataKey.HOST_VERSION)) {
                    hostVersion = (String) frame.removeDataFiled(Constants.DataKey.HOST_VERSION).getData();
                    isCurrentVersionHostBox = IT2SdkUtils.checkHostBoxVersionStamp(hostVersion);
                    // An old-version host returns before the close below, leaving the UDP client
                    // open.
                    if (!isCurrentVersionHostBox) {
                        // 旧版本主机，直接跳出
                        return;
                    }
                }
                // Without a version field, isCurrentVersionHostBox stays false, so the cloud id is
                // ignored, no listener fires, and the client is still closed.
                if (frame.hasDataField(Constants.DataKey.HOST_CLOUD_SERVICE_ID)) {
                    if (isCurrentVersionHostBox) {
                        String hostCloudServiceId = (String) frame.removeDataFiled(Constants.DataKey.HOST_CLOUD_SERVICE_ID).getData();
                        HostBox hostBox = DataCenter.getHostBox(hostCloudServiceId.hashCode());
                        if (hostBox == null) {
                            // A new box is put into DataCenter with only its id; the fields below
                            // are set on that same object.
                            hostBox = new HostBox();
                            hostBox.setHostId(hostCloudServiceId.hashCode());
                            DataCenter.putHostBox(hostBox);
                        }
                        hostBox.setIpAddr(ipAddr);
                        hostBox.setHostVersion(hostVersion);
                        hostBox.setHostLatestVersion(hostVersion);
                        hostBox.setHostCloudServiceId(hostCloudServiceId);
                        // Binding is always reported with ERROR_NONE; there is no failure path in
                        // this branch.
                        if (easyLinkResultListnener != null)
                            easyLinkResultListnener.easyLinkResult(ErrorCode.ERROR_NONE, hostBox);
                        Log.d("主机云端注册成功");
                    }
                }
                // Any bind reply that passed the version check ends the UDP session.
                ctx.close();// 关闭搜索主机的udpclientt客户端
                // 清除资源
                destroyedUdpClient();
                break;
            case HOST_NAME_SET_RSP: // 修改主机名称响应
                // A rename reply carries no data that is read; it only ends the session.
                ctx.close();// 关闭搜索主机的udpclientt客户端
                // 清除资源
                destroyedUdpClient();
                Log.d("修改主机名称 success");
                break;
            default:
                // Unexpected keys are logged and ignored, and the client stays open.
                Log.w("HostSearchRspHandler,Reveive Frame %s", frame.getKey());
                break;
        }

    }

    private void destroyedUdpClient() {
        // Closing is skipped when the handler was built without a UDP client.
        if (udpClient != null)
            udpClient.destroyClient();
    }
}
