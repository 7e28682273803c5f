package com.dortedex.stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Part of the stand-in portal: serves the video that the portal's stream URLs name.
 * <p/>
 * GET /video/stream.h264?source=ID&amp;profile=ID&amp;w=WIDTH&amp;h=HEIGHT&amp;fps=FPS[&amp;start=EPOCH_MILLIS][&amp;seek=SECONDS]
 * answers with a generated H.264 Annex-B elementary stream (Baseline profile), sent chunked in
 * real time, one frame per 1/FPS second: every second an access unit delimiter, SPS (with the
 * size, cropped to even values, and the frame rate as VUI timing), PPS and an IDR slice, then
 * non-IDR slices. Each slice has a real slice header followed by filler instead of coded
 * macroblocks. The stream begins at position SECONDS (seek, default 0) and ends after at most 10
 * minutes of frames or when the client goes away. The header X-Stream-Start tells the epoch
 * millis of position 0: start, or the time of the request for a live stream without start.
 */
public class VideoStreamHandler implements HttpHandler {

    static final String START_TIME_HEADER = "X-Stream-Start";

    private static final int MAX_STREAM_SECONDS = 10 * 60;
    private static final int IDR_FILLER_BYTES = 1500;
    private static final int SLICE_FILLER_BYTES = 200;
    private static final int LOG2_MAX_FRAME_NUM = 4;
    private static final byte[] START_CODE = {0, 0, 0, 1};

    public VideoStreamHandler() {
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            if (!exchange.getRequestURI().getPath().endsWith("/video/stream.h264")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> query = PortalStandIn.parseQuery(exchange.getRequestURI().getRawQuery());
            int width;
            int height;
            int fps;
            long start;
            long seek;
            try {
                width = Integer.parseInt(query.getOrDefault("w", "640"));
                height = Integer.parseInt(query.getOrDefault("h", "480"));
                fps = Integer.parseInt(query.getOrDefault("fps", "15"));
                start = query.containsKey("start") ? Long.parseLong(query.get("start")) : System.currentTimeMillis();
                seek = Long.parseLong(query.getOrDefault("seek", "0"));
            } catch (NumberFormatException e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            if (width < 2 || height < 2 || fps < 1 || seek < 0) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "video/h264");
            exchange.getResponseHeaders().set(START_TIME_HEADER, Long.toString(start));
            exchange.sendResponseHeaders(200, 0);
            streamFrames(exchange.getResponseBody(), width & ~1, height & ~1, fps, seek);
        } catch (IOException e) {
            // The client went away.
        } finally {
            exchange.close();
        }
    }

    private void streamFrames(OutputStream out, int width, int height, int fps, long seek) throws IOException {
        byte[] sps = sps(width, height, fps);
        byte[] pps = pps();
        long frames = (long) fps * Math.max(0, MAX_STREAM_SECONDS - seek);
        long begin = System.nanoTime();
        for (long i = 0; i < frames; i++) {
            long due = begin + i * 1_000_000_000L / fps;
            long wait = due - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            int indexInGroup = (int) (i % fps);
            boolean idr = indexInGroup == 0;
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            // Access unit delimiter, primary_pic_type 0 (I) or 1 (I, P).
            writeNal(frame, 0x09, new BitWriter().u(3, idr ? 0 : 1).trailingBits());
            if (idr) {
                writeNal(frame, 0x67, sps);
                writeNal(frame, 0x68, pps);
                writeNal(frame, 0x65, slice(true, 0, (int) (i / fps) & 0xffff, IDR_FILLER_BYTES));
            } else {
                writeNal(frame, 0x41, slice(false, indexInGroup % (1 << LOG2_MAX_FRAME_NUM), 0, SLICE_FILLER_BYTES));
            }
            frame.writeTo(out);
            out.flush();
        }
    }

    private static byte[] sps(int width, int height, int fps) {
        int widthInMbs = (width + 15) / 16;
        int heightInMbs = (height + 15) / 16;
        BitWriter w = new BitWriter()
                .u(8, 66) // profile_idc: Baseline
                .u(8, 0xc0) // constraint_set0_flag, constraint_set1_flag
                .u(8, 40) // level_idc
                .ue(0) // seq_parameter_set_id
                .ue(LOG2_MAX_FRAME_NUM - 4) // log2_max_frame_num_minus4
                .ue(2) // pic_order_cnt_type
                .ue(1) // max_num_ref_frames
                .u(1, 0) // gaps_in_frame_num_value_allowed_flag
                .ue(widthInMbs - 1)
                .ue(heightInMbs - 1)
                .u(1, 1) // frame_mbs_only_flag
                .u(1, 1); // direct_8x8_inference_flag
        int cropRight = (widthInMbs * 16 - width) / 2;
        int cropBottom = (heightInMbs * 16 - height) / 2;
        if (cropRight > 0 || cropBottom > 0) {
            w.u(1, 1).ue(0).ue(cropRight).ue(0).ue(cropBottom);
        } else {
            w.u(1, 0);
        }
        return w.u(1, 1) // vui_parameters_present_flag
                .u(1, 0) // aspect_ratio_info_present_flag
                .u(1, 0) // overscan_info_present_flag
                .u(1, 0) // video_signal_type_present_flag
                .u(1, 0) // chroma_loc_info_present_flag
                .u(1, 1) // timing_info_present_flag
                .u(32, 1000) // num_units_in_tick
                .u(32, 2000L * fps) // time_scale
                .u(1, 1) // fixed_frame_rate_flag
                .u(1, 0) // nal_hrd_parameters_present_flag
                .u(1, 0) // vcl_hrd_parameters_present_flag
                .u(1, 0) // pic_struct_present_flag
                .u(1, 0) // bitstream_restriction_flag
                .trailingBits();
    }

    private static byte[] pps() {
        return new BitWriter()
                .ue(0) // pic_parameter_set_id
                .ue(0) // seq_parameter_set_id
                .u(1, 0) // entropy_coding_mode_flag: CAVLC
                .u(1, 0) // bottom_field_pic_order_in_frame_present_flag
                .ue(0) // num_slice_groups_minus1
                .ue(0) // num_ref_idx_l0_default_active_minus1
                .ue(0) // num_ref_idx_l1_default_active_minus1
                .u(1, 0) // weighted_pred_flag
                .u(2, 0) // weighted_bipred_idc
                .se(0) // pic_init_qp_minus26
                .se(0) // pic_init_qs_minus26
                .se(0) // chroma_qp_index_offset
                .u(1, 1) // deblocking_filter_control_present_flag
                .u(1, 0) // constrained_intra_pred_flag
                .u(1, 0) // redundant_pic_cnt_present_flag
                .trailingBits();
    }

    private static byte[] slice(boolean idr, int frameNum, int idrPicId, int fillerBytes) {
        BitWriter w = new BitWriter()
                .ue(0) // first_mb_in_slice
                .ue(idr ? 7 : 5) // slice_type: all I or all P
                .ue(0) // pic_parameter_set_id
                .u(LOG2_MAX_FRAME_NUM, frameNum);
        if (idr) {
            w.ue(idrPicId).u(1, 0).u(1, 0); // idr_pic_id, no_output_of_prior_pics, long_term_reference
        } else {
            w.u(1, 0).u(1, 0).u(1, 0); // num_ref_idx_active_override, ref_pic_list_modification, adaptive_ref_pic_marking
        }
        w.se(0).ue(1); // slice_qp_delta, disable_deblocking_filter_idc
        for (int i = 0; i < fillerBytes; i++) {
            w.u(8, 0x5a);
        }
        return w.trailingBits();
    }

    /**
     * Writes a start code, the NAL header byte and the RBSP with emulation prevention bytes.
     */
    private static void writeNal(ByteArrayOutputStream out, int header, byte[] rbsp) {
        out.write(START_CODE, 0, START_CODE.length);
        out.write(header);
        int zeros = 0;
        for (byte value : rbsp) {
            int b = value & 0xff;
            if (zeros >= 2 && b <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
    }

    private static final class BitWriter {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int current;
        private int count;

        BitWriter u(int bits, long value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = (current << 1) | (int) ((value >> i) & 1);
                if (++count == 8) {
                    bytes.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        /**
         * Unsigned exp-Golomb: as many zeros as value + 1 has bits after its first, then value + 1.
         */
        BitWriter ue(long value) {
            long codeNum = value + 1;
            int length = 64 - Long.numberOfLeadingZeros(codeNum);
            return u(length - 1, 0).u(length, codeNum);
        }

        BitWriter se(long value) {
            return ue(value > 0 ? 2 * value - 1 : -2 * value);
        }

        byte[] trailingBits() {
            u(1, 1);
            while (count != 0) {
                u(1, 0);
            }
            return bytes.toByteArray();
        }
    }
}
