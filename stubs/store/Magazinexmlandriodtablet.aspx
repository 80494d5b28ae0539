<?xml version="1.0" encoding="utf-8"?>
<Magazines>
  <Magazine>
    <intMagazineId>1</intMagazineId>
    <strMagazineName>Spring Issue</strMagazineName>
    <strDescription>&lt;b&gt;Green&lt;/b&gt; pages for spring</strDescription>
    <strPrice>$2.99</strPrice>
    <strContentType>2D,3D</strContentType>
    <strCoverImage>{base}spring_cover.jpg</strCoverImage>
    <strPreviewImage>{base}spring_cover.jpg</strPreviewImage>
    <strThumbImage>{base}spring_thumb.jpg</strThumbImage>
    <strMagazineUniqueId>MAG_SPRING</strMagazineUniqueId>
    <strMagazineBigImages>{base}spring_2d.zip</strMagazineBigImages>
    <strMagazineBigImages3D>{base}spring_3d.zip</strMagazineBigImages3D>
  </Magazine>
  <Magazine>
    <intMagazineId>2</intMagazineId>
    <strMagazineName>Summer Issue</strMagazineName>
    <strDescription>Yellow pages for summer</strDescription>
    <strPrice>$1.99</strPrice>
    <strContentType>3D</strContentType>
    <strCoverImage>{base}summer_cover.jpg</strCoverImage>
    <strPreviewImage>{base}summer_cover.jpg</strPreviewImage>
    <strThumbImage>{base}summer_thumb.jpg</strThumbImage>
    <strMagazineUniqueId>MAG_SUMMER</strMagazineUniqueId>
    <strMagazineBigImages></strMagazineBigImages>
    <strMagazineBigImages3D>{base}summer_3d.zip</strMagazineBigImages3D>
  </Magazine>
</Magazines>
