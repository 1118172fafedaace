/*
 * Reads images from files or streams, crops or rescales them with ImageIO, imgscalr or Graphics
 * drawing, and passes the encoded bytes to AttachmentUtil.saveTemp, returning the map it produces.
 * The format name is the text after the last dot of the file name; the two save handlers fall back
 * to png when the name is null. generatorAttachment(path) opens the file, then saveImage computes
 * a fitting size, saveImageHandler encodes and stores the image, and getAttachment copies the map
 * entries into an Attachment. Two validators throw IllegalArgumentException when a stream's exact
 * size or aspect ratio differs from the one given. zipImageFile writes a stretched copy into a
 * fixed directory.
 */
package com.mirevio.pdp.modeler.utils;

import com.mirevio.pdp.modeler.model.Attachment;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.imgscalr.Scalr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 图片工具类
 */
public class ImageUtil {

    /**
     * Category key passed as the first argument to every AttachmentUtil.saveTemp call in this
     * class.
     */
    private static final String ATTACHMENT_EXTENSION_IMAGE = "attachment-extension-image";

    private static final Logger LOGGER = LoggerFactory.getLogger(ImageUtil.class);

    /**
     * 截取图片
     * 
     * @param x
     *            起始x坐标
     * @param y
     *            起始y坐标
     * @param w
     *            宽
     * @param h
     *            高
     * @param oldpath
     *            文件
     * @return 文件路径
     */
    public static Map<String, String> cutImage(int x, int y, int w, int h, String oldpath) {

        FileInputStream is = null;
        // Two streams are opened on the same file: ImageIO.read consumes `in` to learn the
        // dimensions, and `is` feeds the region reader from the start.
        FileInputStream in = null;
        ImageInputStream iis = null;
        // Returned empty if anything in the try fails, because the catch only logs.
        Map<String, String> map = new HashMap<String, String>();

        String imgType = "png";
        try {
            File file = new File(oldpath);
            String fileName = file.getName();
            // A name without a dot gives lastIndexOf -1, so the whole name is used as the format
            // name.
            imgType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            in = new FileInputStream(file);
            // 源文件
            is = new FileInputStream(oldpath);
            BufferedImage image = ImageIO.read(in);
            int yWidth = image.getWidth();
            int yHeight = image.getHeight();
            double ratio = (double) 1;
            // The ratio maps coordinates from a preview whose longer side is 300 pixels back to
            // full size. For example, a 1200x800 image gives ratio 4, so x=10 and w=50 become 40
            // and 200 source pixels. Images with both sides at most 300 keep ratio 1.
            if (yWidth > 300 || yHeight > 300) {
                if (yWidth > yHeight) {// 按宽缩放
                    ratio = yWidth / 300.0;
                }
                else {// 按高缩放
                    ratio = yHeight / 300.0;
                }
            }

            // 寻找能够读取该格式的ImageReader对象。
            Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName(imgType);

            // Takes the first matching reader. it.next() throws NoSuchElementException when no
            // reader supports the format, and the catch logs it.
            ImageReader reader = it.next();

            iis = ImageIO.createImageInputStream(is);

            // The true argument sets seek-forward-only mode, which is enough because only image 0
            // is read.
            reader.setInput(iis, true);// 设置好数据源

            ImageReadParam param = reader.getDefaultReadParam();

            Point p = new Point();
            // Point.setLocation rounds the doubles to the nearest int and Dimension.setSize rounds
            // them up, so scaled regions land on whole pixels.
            p.setLocation(x * ratio, y * ratio);
            Dimension d = new Dimension();
            d.setSize(w * ratio, h * ratio);

            Rectangle rect = new Rectangle(p, d);

            // 这里指定截图范围。
            param.setSourceRegion(rect);

            // Decodes only the pixels inside rect instead of the whole image.
            BufferedImage bi = reader.read(0, param); // 读取数据
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ImageIO.write(bi, imgType, os); // 保存图片

            InputStream inputStream = new ByteArrayInputStream(os.toByteArray());

            // The cropped bytes are stored under the source file's name.
            map = AttachmentUtil.saveTemp(ATTACHMENT_EXTENSION_IMAGE, inputStream, fileName);
        } catch (Exception e) {
            LOGGER.error("cutImage exception ", e);
        } finally {
            try {
                if (iis != null) {
                    iis.close();
                }
                if (is != null) {
                    is.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LOGGER.error("流关闭异常", e);
            }
        }

        return map;
    }

    /**
     * Scalr keeps the proportions and fits the result within maxWidth by maxHeight, choosing the
     * limiting side from the image's orientation.
     */
    private static BufferedImage resizeImage(final BufferedImage image, int maxWidth, int maxHeight) throws IOException {
        return Scalr.resize(image, Scalr.Method.AUTOMATIC, Scalr.Mode.AUTOMATIC, maxWidth, maxHeight);
    }

    /**
     * 根据路径生成attachment对象
     * 
     * @param path
     *            路径
     * @param width
     *            宽
     * @param height
     *            高
     * @return attachment
     */
    public static Attachment generatorAttachment(String path, int width, int height) {
        FileInputStream is = null;
        Attachment att = null;
        try {
            File file = new File(path);
            String fileName = file.getName();
            is = new FileInputStream(file);
            // saveImage's finally closes the stream opened here. Any failure is logged, and null
            // is returned.
            att = generatorAttachment(is, fileName, width, height);
        } catch (Exception e) {
            LOGGER.error("图片处理异常", e);
        }
        return att;
    }

    public static Attachment generatorAttachment(final InputStream input, final String fileName, final int width,
            final int height) throws IOException {
        return getAttachment(saveImage(input, fileName, width, height));
    }

    public static Map<String, String> saveImage(final InputStream input, final String fileName, final int width, final int height)
            throws IOException {
        try {
            BufferedImage image = ImageIO.read(input);
            int yWidth = image.getWidth();
            int yHeight = image.getHeight();
            float ratio = (float) 1;
            // Uses the larger of the two shrink factors so both sides fit the box. For example,
            // 800x600 into 200x200 gives 4 against 3, so ratio 4 and a target of 200x150. Smaller
            // images get a ratio below 1 and are enlarged.
            if ((float) yWidth / width > (float) yHeight / height) {// 按宽度计算比例
                ratio = (float) yWidth / width;
            }
            else {// 按高度计算比例
                ratio = (float) yHeight / height;
            }
            // The int casts truncate, so a fractional size such as 133.3 becomes 133.
            return saveImageHandler(image, fileName, (int) (yWidth / ratio), (int) (yHeight / ratio));
        } finally {
            // The caller's stream is always closed here, even when reading or saving throws.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LOGGER.error("流关闭异常", e);
                }
            }
        }
    }

    public static Map<String, String> zipSaveImage(final InputStream input, final String fileName, final int width, final int height)
            throws IOException {
        try {
            BufferedImage image = ImageIO.read(input);
            // No ratio is applied, so the image is stretched to exactly width by height.
            return saveZipImageHandler(image, fileName, width, height);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LOGGER.error("流关闭异常", e);
                }
            }
        }
    }

    /**
     * Reads the oldName, extension and url keys of the saveTemp map. A missing key leaves the
     * matching field null.
     */
    private static Attachment getAttachment(Map<String, String> map) throws IOException {
        Attachment attachment = new Attachment();
        attachment.setAttachmentName(map.get("oldName"));
        attachment.setAttachmentType(map.get("extension"));
        attachment.setPath(map.get("url"));
        return attachment;
    }

    private static Map<String, String> saveZipImageHandler(BufferedImage image, String fileName, int width, int height)
            throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        String imgType = null;
        if (fileName == null) {
            imgType = "png";
        }
        else {
            imgType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        }
        try {

            // 图片缩放
            BufferedImage tag = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            tag.getGraphics().drawImage(image, 0, 0, width, height, null); // 绘制缩小后的图

            ImageIO.write(tag, imgType, os);
            InputStream is = new ByteArrayInputStream(os.toByteArray());
            return AttachmentUtil.saveTemp(ATTACHMENT_EXTENSION_IMAGE, is, fileName);
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                LOGGER.error("流关闭异常", e);
            }
        }
    }

    private static Map<String, String> saveImageHandler(BufferedImage image, String fileName, int width, int height)
            throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        String imgType = null;
        if (fileName == null) {
            imgType = "png";
        }
        else {
            imgType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        }
        try {
            // The computed size is only an upper bound for resizeImage, which keeps the source
            // proportions.
            ImageIO.write(ImageUtil.resizeImage(image, width, height), imgType, os);
            InputStream is = new ByteArrayInputStream(os.toByteArray());
            return AttachmentUtil.saveTemp(ATTACHMENT_EXTENSION_IMAGE, is, fileName);
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                LOGGER.error("流关闭异常", e);
            }
        }
    }

    /**
     * Every exception, the size mismatch included, is rethrown as an IllegalArgumentException
     * carrying only its message. When ImageIO.read returns null for an unreadable stream, the
     * resulting NullPointerException surfaces the same way.
     */
    public static void validateByFixSize(InputStream image, int width, int height) {
        // 大小验证
        try {
            BufferedImage i = ImageIO.read(image);
            if (width != i.getWidth()) {
                throw new IllegalArgumentException("图片尺寸错误，必须是（" + width + "*" + height + "）");
            }

            if (height != i.getHeight()) {
                throw new IllegalArgumentException("图片尺寸错误，必须是（" + width + "*" + height + "）");
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public static void validateByRateSize(InputStream image, int width, int height) {
        try {
            BufferedImage i = ImageIO.read(image);
            // The two ratios are compared exactly as floats. For example, a 1920x1080 image
            // against 16:9 yields the same float and passes, while sizes that round differently
            // fail.
            float oRate = (float) width / height;
            float nRate = (float) i.getWidth() / i.getHeight();

            if (oRate != nRate) {
                throw new IllegalArgumentException("图片尺寸错误，必须是（" + width + ":" + height + "）");
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Stretches the image to exactly width by height and writes it to disk instead of temporary
     * attachment storage.
     */
    public static void zipImageFile(InputStream input, String fileName, int width, int height) {
        try {
            Image srcFile = ImageIO.read(input);
            // 图片缩放
            BufferedImage tag = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            tag.getGraphics().drawImage(srcFile, 0, 0, width, height, null);// 绘制缩小后的图

            // Like the other methods, this takes the text after the last dot. "a.b.jpg" gives
            // "jpg" as the format name.
            String imgType = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
            File baseDir = new File("C:/upload-directory/attachment-formal-directory/attachment-extension-image/2015-09-14/");
            File outFile = new File(baseDir, fileName);
            // Compares canonical paths so that a name resolving outside baseDir, such as
            // "../x.jpg", is rejected before anything is written.
            if (!outFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                throw new IOException("文件名不合法：" + fileName);
            }
            // The finally block closes the file stream even when encoding fails.
            FileOutputStream out = new FileOutputStream(outFile);// 输出流
            try {
                ImageIO.write(tag, imgType, out);// 调用方法生成缩放后的新图片
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Manual run that shrinks a gif into a 20x18 jpg through zipImageFile.
     */
    public static void main(String[] args) throws IOException {
        zipImageFile(new FileInputStream("C:/Users/sample.user/Desktop/smilies/icon_cool.gif"), "testaa22.jpg", 20, 18);
    }
}
